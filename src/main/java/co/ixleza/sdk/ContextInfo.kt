/*
 * Mutable holder of device and app details; the first five fields must be given, and the rest
 * default to null.
 */
package co.ixleza.sdk

data class ContextInfo(
    var osVersion: String?,
    var modelName: String?,
    var osName: String?,
    var deviceType: String?,
    var screenSize: Size?,
    var appInstallDate: Long? = null,
    var appVersionCode: String? = null,
    var appId: String? = null,
    var sdkVersionName: String? = null,
    var appVersionName: String? = null,
)
