/*
 * Holds no members; its empty companion object lets extensions be declared on Utils itself.
 */
package co.ixleza.sdk

class Utils {
    companion object
}
