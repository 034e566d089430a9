package co.belvirex.app.utils.dataSources.referfriend

/** The referral program behind "Refer a friend". */
interface ReferFriendDataSource {
    /**
     * Whether the referral program may be offered.
     */
    fun isEnabled(): Boolean
}
