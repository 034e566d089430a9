/*
 * Lists the SDK's event types and builds the device and app context parameters attached to events.
 * buildContextParams reads a ContextInfo and writes a key only for each field that is non-null, so
 * missing values leave their keys out instead of storing empty text. The SDK version key is the
 * only one written unconditionally.
 */
package co.ixleza.sdk

import java.util.HashMap

enum class EventType2 {
    SCREEN_VIEW,
    START_VISIT,
    APP_VISIT,
    VIEW_HOTEL_RENTAL_PROGRESS,
    VIEW_CAR_RENTAL_PROGRESS,
    ADD_CAR_RENTAL_TO_CART,
    ADD_HOTEL_RENTAL_TO_CART,
    VIEW_ITEM,
    ADD_TO_CART,
    EMPTY_CART,
    APP_PUSH_TOKEN_SET,
    APP_PUSH_OPT_IN,
    APP_PUSH_OPT_OUT,
    APP_PUSH_OPENED,
    APP_PUSH_DELIVERED,
    DEVICE_ID_CREATED,
    VIEW_CATEGORY,
    USER,
    END_VISIT,
    CUSTOM,
    SELECT_SKU,
    VIEW_SEARCH,
    PURCHASE,
    LOW_OS_VERSION_METRIC,
    METRICS,
    ERROR,
    ACTIVE,
    INACTIVE;

    fun buildContextParams(contextInfo: ContextInfo): HashMap<String, String> {
        val deviceParams = HashMap<String, String>()

        // Width and height become separate keys; for example, a 1080 by 2400 screen gives
        // resolutionx 1080 and resolutiony 2400.
        contextInfo.screenSize?.let {
            deviceParams["visit:resolutionx"] = it.width.toString()
            deviceParams["visit:resolutiony"] = it.height.toString()
        }

        contextInfo.modelName?.let {
            deviceParams["useragent:modelname"] = it
        }

        contextInfo.osName?.let {
            deviceParams["useragent:platform"] = it
        }

        contextInfo.osVersion?.let {
            deviceParams["useragent:version"] = it
        }

        contextInfo.deviceType?.let {
            deviceParams["useragent:devicetype"] = it
        }

        contextInfo.appVersionName?.let {
            deviceParams["app:versionname"] = it
        }

        contextInfo.appVersionCode?.let {
            deviceParams["app:versionbuild"] = it
        }

        contextInfo.appId?.let {
            deviceParams["app:id"] = it
        }

        contextInfo.appInstallDate?.let {
            // toLong drops any fractional part, so the value prints as whole digits.
            deviceParams["app:installdate"] = it.toLong().toString()
        }

        // No null check is made here, unlike the keys above; toString is applied directly.
        deviceParams["sdk:versionname"] = contextInfo.sdkVersionName.toString()

        return deviceParams
    }
}
