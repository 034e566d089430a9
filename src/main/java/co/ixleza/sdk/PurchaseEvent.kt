/*
 * Builds the persistent "conversion" event from an Order, flattening the goal, order id, currency
 * symbol, invoice amounts and a JSON array of products into string params. Coupons, total discount
 * and payment method are added only when non-null. The customer phone follows the same rule as
 * LoggedInEvent: stored as given when hashed, otherwise prefixed with a plus and hashed. Reading
 * params has a side effect: the last clicked link is reported under __url and then cleared, so
 * only the first getParams call after a click carries it.
 */
package co.ixleza.sdk

class PurchaseEvent(val order: Order) : Event {
    override fun isPersistent(): Boolean = true

    override fun name() = "conversion"

    override fun getParams(): HashMap<String, String> {
            val productsJSON = order.getProductsJSON()

            val customParams = hashMapOf(
                "goal" to order.goal,
                "order_id" to order.orderId,
                "currency" to order.invoice.currency.symbol,
                "tax" to order.invoice.tax.toDouble().toString(),
                "shipping" to order.invoice.shipping.toDouble().toString(),
                "amount" to order.invoice.amount.toDouble().toString(),
                "item" to "[ ${productsJSON.joinToString(transform = {
                    JsonToStringMapper.toJsonString(it)
                })} ]"
            )

            order.coupons?.let {
                // All coupons share one value, joined with a comma and a space.
                customParams["coupon"] = it.joinToString()
            }

            order.invoice.totalDiscount?.apply {
                customParams["total_discount"] = this.toDouble().toString()
            }

            order.paymentMethod?.apply {
                customParams["pay_method"] = this
            }

            // A null isHashed counts as not hashed, so the plain email key is used.
            val emailKey = if (order.customer.isHashed == true) "email_sha256" else "email"
            val phoneNumberKeys = listOf("phone_sha256")

            order.customer.phone?.let { phone ->
                if (phone.isNotEmpty()) {
                    if (order.customer.isHashed == true) {
                        phoneNumberKeys.forEach {
                            customParams[it] = phone
                        }
                    } else {
                        val normalizedNumber = if (phone.startsWith("+")) {
                            phone
                        } else {
                            "+${phone}"
                        }

                        customParams["phone"] = normalizedNumber

                        val phoneHash = sha256Hex(normalizedNumber)

                        if (phoneHash.isNotEmpty()) {
                            phoneNumberKeys.forEach {
                                customParams[it] = phoneHash
                            }
                        }
                    }
                }
            }

            // The email is written unconditionally, so exactly one of the two email keys is always
            // present.
            customParams[emailKey] = order.customer.email

            Ixleza.lastClickedIxlezaLink?.let{
                customParams["__url"] = it.toString()
                // reset deeplink once it is reported
                Ixleza.lastClickedIxlezaLink = null
            }

            return customParams
        }
}
