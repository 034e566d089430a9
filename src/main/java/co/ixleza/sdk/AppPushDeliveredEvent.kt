/*
 * Persistent push-delivered event. Its params are a HashMap copy of the push payload, and
 * getParams returns that same instance on every call.
 */
package co.ixleza.sdk

class AppPushDeliveredEvent(
   ixlezaPayload: Map<String, String>
) : Event {
   override fun name(): String {
      return "app_push_action_delivered"
   }

   override fun isPersistent(): Boolean {
      return true
   }

   val payload = ixlezaPayload
   val mutablePayload = HashMap(ixlezaPayload)
   override fun getParams(): HashMap<String, String> {
      return mutablePayload
   }
}
