/*
 * Builds the parameters for a non-persistent "click" event. When a last clicked link is recorded,
 * it is added under "debug:deepLink".
 */
package co.ixleza.sdk

class ClickEventData(val extraData: HashMap<String, String>) : Event {
    override fun getParams(): HashMap<String, String> {
        val deeplinkUri = Ixleza.lastClickedIxlezaLink
        if (deeplinkUri != null) {
            // This writes into the constructor's own map, so the caller's extraData also gains the
            // key.
            extraData["debug:deepLink"] = deeplinkUri.toString()
        }
        return extraData
    }

    override fun name(): String = "click"
    override fun isPersistent(): Boolean = false
}
