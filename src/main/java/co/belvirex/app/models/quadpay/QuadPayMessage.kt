package co.belvirex.app.models.quadpay

import androidx.annotation.StringRes

/** The pay-in-installments line: [messageRes] formatted with the count and each installment's price. */
data class QuadPayMessage(
    @StringRes val messageRes: Int,
    val installments: Int,
    val price: String,
)
