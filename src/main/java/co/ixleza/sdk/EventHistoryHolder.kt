/*
 * Gives access to the shared EventHistory instance, throwing UninitializedPropertyAccessException
 * when it is read before being set.
 */
package co.ixleza.sdk

internal object EventHistoryHolder {

    var instance: EventHistory
        get() = EventHistory.instance ?: throw UninitializedPropertyAccessException("instance")
        set(value) {
            EventHistory.instance = value
        }

    fun getOrCreateInstance(locator: SdkComponents): EventHistory {
        // Once an instance exists, later locators are ignored.
        if(EventHistory.instance == null) {
            instance = EventHistory(locator)
        }

        return instance
    }
}
