/*
 * Contract for the saved session values: user token, chosen currency and push registration token.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.models.user.UserToken

interface PreferencesHelperInterface {
    var userToken: UserToken?
    var currency: String?

    fun getRegistrationToken(): String?

    fun setRegistrationToken(token: String)
}
