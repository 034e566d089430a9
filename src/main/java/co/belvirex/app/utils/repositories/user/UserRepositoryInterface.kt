package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.UserToken

interface UserRepositoryInterface {
    fun getUserToken(): UserToken?
}
