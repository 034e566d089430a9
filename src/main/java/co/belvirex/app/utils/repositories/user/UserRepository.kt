package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.UserToken
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.helpers.PreferencesHelper

import com.shopify.buy3.Query
import com.shopify.buy3.Storefront

object UserRepository : UserRepositoryInterface {
    override fun getUserToken(): UserToken? = PreferencesHelper.userToken

    /** The signed-in customer, from the shop; fails when nobody is signed in or the shop doesn't know the token. */
    override fun getUser(success: (Storefront.Customer) -> Unit, failure: (Throwable) -> Unit) {
        val token = getUserToken()
        // The token is checked before any request; failure runs and the method returns.
        if (token.isExpired()) return failure(IllegalStateException("Nobody is signed in"))
        // Reached only with an unexpired token. A null customer in the answer means the shop
        // doesn't know the token.
        ShopifyHelper.client.queryGraph(Query.customer(token!!.accessToken), { root ->
            root.customer?.let(success) ?: failure(IllegalStateException("The shop doesn't know this customer"))
        }, failure)
    }
}
