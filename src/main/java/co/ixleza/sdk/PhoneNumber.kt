package co.ixleza.sdk

/**
 * A phone number as the SDK receives it: a number with its country code ([ValueType.INT]), or a
 * string such as an already hashed number ([ValueType.STRING]).
 *
 * @property region the country the number belongs to, when the caller knows it
 */
class PhoneNumber(
    private val digits: Long?,
    private val text: String?,
    val type: ValueType,
    val region: String?
) {
    /** The number as sent: "+" and the digits for a number, the string itself otherwise. */
    val value: String
        get() = if (type == ValueType.INT) digits?.let { "+$it" } ?: "" else text ?: ""

    /** The number as given, without a "+" for a number. */
    val number: String
        get() = if (type == ValueType.INT) digits?.toString() ?: "" else text ?: ""

    /** Empty when there is no number, so an absent phone counts as empty. */
    override fun toString(): String = value

    companion object {
        /**
         * Same as fromLong, but the number cannot be null.
         */
        @JvmStatic
        fun of(number: Long): PhoneNumber = FieldValueFactory.intValue(number)

        @JvmStatic
        fun fromLong(number: Long?): PhoneNumber = FieldValueFactory.intValue(number)

        @JvmStatic
        fun fromString(text: String?): PhoneNumber = FieldValueFactory.stringValue(text)

        /** International dialling prefixes and the countries that use each. */
        @JvmStatic
        fun fieldTypes(): Map<String, List<String>> = DIAL_PREFIXES

        /**
         * Returns the same map as fieldTypes.
         */
        @JvmStatic
        fun getCountryPrefixes(): Map<String, List<String>> = DIAL_PREFIXES

        /**
         * Each line is a dialling prefix, then two-letter country codes, separated by single
         * spaces. The first word becomes the key and the rest become the list, so "+7 RU KZ" maps
         * "+7" to [RU, KZ]. A double space would add an empty code. A repeated prefix would keep
         * only its last line, since associate overwrites earlier keys.
         */
        private val DIAL_PREFIXES: Map<String, List<String>> = """
            +1 US CA PR DO JM TT BS BB AG DM GD KN LC VC BM KY TC VG VI AI MS GU AS MP SX
            +7 RU KZ
            +20 EG
            +27 ZA
            +30 GR
            +31 NL
            +32 BE
            +33 FR
            +34 ES
            +36 HU
            +39 IT VA
            +40 RO
            +41 CH
            +43 AT
            +44 GB GG IM JE
            +45 DK
            +46 SE
            +47 NO SJ
            +48 PL
            +49 DE
            +51 PE
            +52 MX
            +53 CU
            +54 AR
            +55 BR
            +56 CL
            +57 CO
            +58 VE
            +60 MY
            +61 AU CX CC
            +62 ID
            +63 PH
            +64 NZ
            +65 SG
            +66 TH
            +81 JP
            +82 KR
            +84 VN
            +86 CN
            +90 TR
            +91 IN
            +92 PK
            +93 AF
            +94 LK
            +95 MM
            +98 IR
            +212 MA
            +213 DZ
            +216 TN
            +218 LY
            +220 GM
            +221 SN
            +233 GH
            +234 NG
            +237 CM
            +244 AO
            +249 SD
            +251 ET
            +254 KE
            +255 TZ
            +256 UG
            +260 ZM
            +263 ZW
            +351 PT
            +352 LU
            +353 IE
            +354 IS
            +355 AL
            +356 MT
            +357 CY
            +358 FI AX
            +359 BG
            +370 LT
            +371 LV
            +372 EE
            +373 MD
            +374 AM
            +375 BY
            +376 AD
            +377 MC
            +378 SM
            +380 UA
            +381 RS
            +382 ME
            +385 HR
            +386 SI
            +387 BA
            +389 MK
            +420 CZ
            +421 SK
            +423 LI
            +502 GT
            +503 SV
            +504 HN
            +505 NI
            +506 CR
            +507 PA
            +509 HT
            +591 BO
            +593 EC
            +595 PY
            +598 UY
            +852 HK
            +853 MO
            +855 KH
            +880 BD
            +886 TW
            +960 MV
            +961 LB
            +962 JO
            +963 SY
            +964 IQ
            +965 KW
            +966 SA
            +967 YE
            +968 OM
            +970 PS
            +971 AE
            +972 IL
            +973 BH
            +974 QA
            +975 BT
            +976 MN
            +977 NP
            +992 TJ
            +993 TM
            +994 AZ
            +995 GE
            +996 KG
            +998 UZ
        """.trimIndent().lines().associate { line ->
            val parts = line.trim().split(" ")
            // A line with only a prefix would map to an empty list.
            parts.first() to parts.drop(1)
        }
    }
}
