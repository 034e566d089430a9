/*
 * Holds the single PreferenceStore in SharedPrefsStore.instance. getOrCreate builds one from the
 * context only on first use. getInstance throws until a store has been set.
 */
package co.ixleza.sdk

import android.content.Context

object PrefsStoreHolder {
    fun setInstance(value: PreferenceStore) {
        SharedPrefsStore.instance = value
    }

    fun getInstance(): PreferenceStore {
        return SharedPrefsStore.instance
            ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
    }

    @JvmStatic
    fun getOrCreate(context: Context): PreferenceStore {
        if (SharedPrefsStore.instance == null) {
            setInstance(SharedPrefsStore(context))
        }
        return getInstance()
    }
}
