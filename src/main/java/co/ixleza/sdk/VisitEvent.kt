/*
 * Persistent visit event whose params are the START_VISIT context params, plus the pending visit
 * link as landing page URL when its time is recent.
 */
package co.ixleza.sdk

import java.util.HashMap

internal class VisitEvent(val contextInfo: ContextInfo) : Event {
    override fun getParams(): HashMap<String, String> {
        val params = EventType2.START_VISIT.buildContextParams(contextInfo);
        Ixleza.visitLink?.let {
            if (Ixleza.visitLinkTime?.isRecent() == true) {
                params["visit:landingpageurl"] = it.toString()
            }
            // The link is consumed even when stale.
            Ixleza.visitLink = null
            Ixleza.visitLinkTime = null
        }
        return params;
    }
    
    override fun name(): String {
        return "visit"
    }

    override fun isPersistent(): Boolean {
        return true
    }
}
