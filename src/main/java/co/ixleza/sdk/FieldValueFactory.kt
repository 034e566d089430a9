/*
 * Builds PhoneNumber values tagged STRING or INT, filling only the matching value and leaving the
 * others null.
 */
package co.ixleza.sdk

object FieldValueFactory {

    fun getFieldTypes(): Map<String, List<String>> = PhoneNumber.fieldTypes()
    @JvmStatic
    fun stringValue(phone: String?): PhoneNumber {
        return PhoneNumber(null, phone, ValueType.STRING, null)
    }

    @JvmStatic
    fun intValue(phone: Long?): PhoneNumber {

        return PhoneNumber(phone, null, ValueType.INT, null)
    }
}
