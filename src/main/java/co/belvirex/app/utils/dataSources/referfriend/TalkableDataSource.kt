package co.belvirex.app.utils.dataSources.referfriend

import co.belvirex.app.utils.enums.IntegrationsValues

/** The referral program, on when its integration is switched on in the configuration. */
object TalkableDataSource : ReferFriendDataSource {
    /**
     * No configuration, or no talkable entry, counts as off.
     */
    override fun isEnabled(): Boolean = IntegrationsValues.isEnabled(IntegrationsValues.TALKABLE)
}
