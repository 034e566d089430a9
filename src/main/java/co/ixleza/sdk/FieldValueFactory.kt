package co.ixleza.sdk

object FieldValueFactory {

    fun getFieldTypes(): Map<String, List<String>> = PhoneNumber.fieldTypes()
    @JvmStatic
    fun stringValue(phone: String?): PhoneNumber {
        return PhoneNumber(null, phone, PhoneNumberType.STRING, null)
    }

    @JvmStatic
    fun intValue(phone: Long?): PhoneNumber {

        return PhoneNumber(phone, null, PhoneNumberType.INT, null)
    }
}
