/*
 * Lookup table from the consent page's TCF field names to IABTCF_ preference keys. It is filled
 * once in a static block when the class loads. Each of its thirteen entries pairs one field name
 * with one key, so a field that is not listed has no key.
 */
package io.transcend.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * The TCF fields of the consent page's inAppTCData and the IAB TCF in-app preference key each is
 * stored under.
 */
public class TranscendConstants {
    /**
     * final fixes only the reference, so the map itself stays mutable. A lookup of an unlisted
     * field returns null.
     */
    public static final Map<String, String> sharedPreferencesMapper = new HashMap<>();

    static {
        // The keys must keep the exact IABTCF_ casing, as in gdprApplies and PublisherCC, because
        // preference lookups are case-sensitive.
        sharedPreferencesMapper.put("cmpSdkVersion", "IABTCF_CmpSdkVersion");
        sharedPreferencesMapper.put("policyVersion", "IABTCF_PolicyVersion");
        sharedPreferencesMapper.put("gdprApplies", "IABTCF_gdprApplies");
        sharedPreferencesMapper.put("publisherCC", "IABTCF_PublisherCC");
        sharedPreferencesMapper.put("purposeOneTreatment", "IABTCF_PurposeOneTreatment");
        sharedPreferencesMapper.put("useNonStandardTexts", "IABTCF_UseNonStandardTexts");
        sharedPreferencesMapper.put("tcString", "IABTCF_TCString");
        sharedPreferencesMapper.put("vendorConsents", "IABTCF_VendorConsents");
        sharedPreferencesMapper.put("vendorLegitimateInterests", "IABTCF_VendorLegitimateInterests");
        sharedPreferencesMapper.put("purposeConsents", "IABTCF_PurposeConsents");
        sharedPreferencesMapper.put("purposeLegitimateInterests", "IABTCF_PurposeLegitimateInterests");
        sharedPreferencesMapper.put("specialFeaturesOptIns", "IABTCF_SpecialFeaturesOptIns");
        sharedPreferencesMapper.put("addtlConsent", "IABTCF_AddtlConsent");
    }
}
