package io.transcend.webview;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import io.transcend.webview.models.TrackingConsentDetails;

import java.util.Set;

/**
 * The consent keys in the app's default preferences, where the IAB TCF in-app keys live and where
 * the rest of the SDK reads them.
 */
public class IABTranscendSharedPreferences {
    private final SharedPreferences preferences;

    public IABTranscendSharedPreferences(Context context) {
        // TCF in-app keys must sit in the default preferences so other SDKs can find them.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveTCFSDKId(int id) {
        saveKey("IABTCF_CmpSdkID", id);
    }

    public void saveKey(String key, String value) {
        // apply() writes to disk later. Reads see the new value at once, but it can be lost if the
        // process dies first.
        preferences.edit().putString(key, value).apply();
    }

    public void saveKey(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * The set must not be changed after this call, since the preferences may keep it.
     */
    public void saveKey(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    /**
     * The stored consent, or an empty one when none is stored.
     */
    public TrackingConsentDetails getConsent() {
        String json = preferences.getString("Transcend_Consent_Data", null);
        // Malformed JSON makes Gson throw. JSON that parses to null falls through to the empty
        // consent on the next line.
        TrackingConsentDetails consent = json == null ? null : new Gson().fromJson(json, TrackingConsentDetails.class);
        return consent != null ? consent : new TrackingConsentDetails();
    }
}
