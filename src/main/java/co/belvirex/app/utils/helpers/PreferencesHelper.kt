package co.belvirex.app.utils.helpers

import android.content.Context
import android.content.SharedPreferences

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.models.user.UserToken

import com.google.gson.Gson

/** The app's small saved values. */
object PreferencesHelper : PreferencesHelperInterface {
    private const val USER_TOKEN = "user_token"
    private const val REGISTRATION_TOKEN = "registration_token"
    private const val CURRENCY = "currency"

    /**
     * Looked up on each access; the platform hands back the same preferences instance for a name.
     */
    internal val preferences: SharedPreferences
        get() = BelvirexBaseApplication.getInstance().getSharedPreferences("belvirex_preferences", Context.MODE_PRIVATE)

    /** Told when the customer signs out (the token is removed). */
    val logoutEvent = SingleLiveEvent<Unit>()

    override var userToken: UserToken?
        get() = preferences.getString(USER_TOKEN, null)?.let { Gson().fromJson(it, UserToken::class.java) }
        set(value) {
            // Storing null removes the key, so the getter then reads null.
            preferences.edit().putString(USER_TOKEN, value?.let { Gson().toJson(it) }).apply()
            // postValue lets sign-out be signalled from any thread; setting a token never fires
            // the event.
            if (value == null) logoutEvent.postValue(Unit)
        }

    /** The push token last uploaded to the configuration backend. */
    override fun getRegistrationToken(): String? = preferences.getString(REGISTRATION_TOKEN, null)

    override fun setRegistrationToken(token: String) = preferences.edit().putString(REGISTRATION_TOKEN, token).apply()

    /** The currency the shopper chose for prices. */
    override var currency: String?
        get() = preferences.getString(CURRENCY, null)
        set(value) = preferences.edit().putString(CURRENCY, value).apply()
}
