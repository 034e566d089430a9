package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.helpers.PreferencesHelper

object UserRepository : UserRepositoryInterface {
    override fun getUserToken(): UserToken? = PreferencesHelper.userToken
}
