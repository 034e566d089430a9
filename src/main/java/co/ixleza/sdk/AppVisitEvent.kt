/*
 * Describes a persistent event named app_visit whose parameters EventType2.APP_VISIT builds from
 * the given context info.
 */
package co.ixleza.sdk

class AppVisitEvent constructor(val contextInfo: ContextInfo) : Event {
    override fun name(): String {
        return "app_visit"
    }

    override fun getParams(): HashMap<String, String> = EventType2.APP_VISIT.buildContextParams(contextInfo)

    override fun isPersistent(): Boolean = true
}
