/*
 * Contract for the saved user token, which may be null, and for fetching the signed-in customer
 * through callbacks.
 */
package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.UserToken

import com.shopify.buy3.Storefront

interface UserRepositoryInterface {
    fun getUserToken(): UserToken?

    fun getUser(success: (Storefront.Customer) -> Unit, failure: (Throwable) -> Unit)
}
