/*
 * Gives static access to the shared SdkInitializer. getOrCreate treats an uninitialized-property
 * exception as a missing instance, installs a new initializer built from the locator and then
 * returns the stored instance.
 */
package co.ixleza.sdk

internal class SdkManagerHolder {
    companion object {
        fun getInstance(): SdkInitializer = SdkInitializer.getInstance()
        fun setInstance(mgr: SdkInitializer) {
            SdkInitializer.setInstance(mgr)
        }
        fun getOrCreate(locator: SdkComponents): SdkInitializer {
            // Reading the instance before it has been set throws
            val initialized = try {
                SdkInitializer.getInstance()
                true
            } catch (e: UninitializedPropertyAccessException) {
                false
            }
            if (!initialized) {
                setInstance(SdkInitializer(locator))
            }
            return getInstance()
        }
    }
}
