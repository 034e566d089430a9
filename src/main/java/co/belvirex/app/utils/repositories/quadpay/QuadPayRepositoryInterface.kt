/*
 * Contract for installment payments: whether they are enabled, and the message for a price, which
 * may be null.
 */
package co.belvirex.app.utils.repositories.quadpay

import co.belvirex.app.models.quadpay.QuadPayMessage

import java.math.BigDecimal

interface QuadPayRepositoryInterface {
    fun isEnabled(): Boolean

    fun getQuadPayMessage(price: BigDecimal): QuadPayMessage?
}
