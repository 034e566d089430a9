package co.belvirex.app.utils.repositories.googlepayrepository

import co.belvirex.app.utils.enums.IntegrationsValues

object GooglePayCheckoutRepository : GooglePayCheckoutRepositoryInterface {
    override fun isEnabled(): Boolean = IntegrationsValues.isEnabled(IntegrationsValues.GOOGLE_PAY)
}
