/*
 * Builds the installment message: the price is divided into four parts, and each part is rounded
 * to two places half up and formatted as currency.
 */
package co.belvirex.app.utils.repositories.quadpay

import co.belvirex.app.R
import co.belvirex.app.models.quadpay.QuadPayMessage
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.asCurrency

import java.math.BigDecimal
import java.math.RoundingMode

/** Paying in installments: the price split in four. */
object QuadPayRepository : QuadPayRepositoryInterface {
    private const val INSTALLMENTS = 4

    override fun isEnabled(): Boolean = IntegrationsValues.isEnabled(IntegrationsValues.QUAD_PAY)

    /**
     * Example: 10.01 divided by 4 is 2.5025, which is shown as 2.50. The message is built for
     * every price.
     */
    override fun getQuadPayMessage(price: BigDecimal): QuadPayMessage? =
        QuadPayMessage(
            R.string.quad_pay_message,
            INSTALLMENTS,
            price.divide(INSTALLMENTS.toBigDecimal(), 2, RoundingMode.HALF_UP).asCurrency(),
        )
}
