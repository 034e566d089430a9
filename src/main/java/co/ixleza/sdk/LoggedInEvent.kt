/*
 * Describes a "user" identification event that is persisted only when origin is false. getParams
 * always sets source and origin ("1" or "0"), then adds email, phone, account type and affiliate
 * code when they are present. When hashed is true, the email and phone values are stored as given
 * under the hash keys. Otherwise a plus sign is added to the phone if missing, the plain number is
 * stored under phone, and its SHA-256 hex goes under both hash keys.
 */
package co.ixleza.sdk

import co.ixleza.sdk.rental.base.AccountType

class LoggedInEvent(
    val email: String?,
    val hashed: Boolean,
    val source: UserActionType,
    val origin: Boolean = false,
    val phone: PhoneNumber? = null,
    val accountType: AccountType? = null,
    val affiliateCode: String? = null
): Event {
    override fun isPersistent(): Boolean = !origin

    override fun name() = "user"

    override fun getParams(): HashMap<String, String> {
            // One flag governs both identifiers: hashed picks the email hash key and also makes
            // the phone be stored verbatim.
            val emailKey = if (hashed) {
                "user:emailhash"
            } else {
                "user:email"
            }

            val phoneNumberKeys = listOf("phone_sha256", "user:phone_sha256")

            val originParam = if (origin) {
                "1"
            } else {
                "0"
            }

            val params: HashMap<String, String> = hashMapOf(
                "user:source" to source.value,
                "user:origin" to originParam
            )

            email?.let {
                params[emailKey] = it
            }

            val phoneNumber = phone?.number

            if (phoneNumber != null && phoneNumber.isNotEmpty()) {
                if (hashed) {
                    phoneNumberKeys.forEach {
                        params[it] = phoneNumber
                    }
                } else {
                    // For example, 15551234567 becomes +15551234567 before hashing, so inputs with
                    // and without the plus produce the same hash.
                    val normalizedNumber = if (phoneNumber.startsWith("+")) {
                        phoneNumber
                    } else {
                        "+${phoneNumber}"
                    }

                    params["phone"] = normalizedNumber

                    val phoneHash = sha256Hex(normalizedNumber)

                    // An empty hash result leaves both hash keys unset, while the plain phone key
                    // stays.
                    if (phoneHash.isNotEmpty()) {
                        phoneNumberKeys.forEach {
                            params[it] = phoneHash
                        }
                    }
                }
            }

            accountType?.identifier?.let {
                params["cart:accounttype"] = it
            }

            affiliateCode?.let {
                // Empty affiliate codes are skipped, so the key appears only with real content.
                if (it.isNotEmpty()) {
                    params["cart:affiliatecd"] = it
                }
            }

            // Only click-sourced logins attach the last clicked link, and unlike PurchaseEvent,
            // this read does not clear it.
            if (source == UserActionType.SMS_CLICK || source == UserActionType.EMAIL_CLICK) {
                Ixleza.lastClickedIxlezaLink?.let{
                    params["debug:deepLink"] = it.toString()
                }
            }

            return params
        }
}
