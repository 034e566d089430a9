package co.ixleza.sdk

/**
 * @property USD United States Dollar
 * @property KRW South Korea Won
 * @property AED United Arab Emirates Dirham
 * @property LTL Lithuanian Litas
 * @property ARS Argentine Peso
 * @property MAD Moroccan Dirham
 * @property AUD Australian Dollar
 * @property MXN Mexican Peso
 * @property BGN Bulgarian Lev
 * @property MYR Malaysian Ringgit
 * @property BOB Boliviano
 * @property NOK Norwegian Kronar
 * @property BRL Brazilian Real
 * @property NZD New Zealand Dollar
 * @property CAD Canadian Dollar
 * @property PEN Peruvian Nuevo Sol
 * @property CHF Swiss Franc
 * @property PHP Philippine Peso
 * @property CLP Chilean Peso
 * @property PKR Pakistani Rupee
 * @property CNY Chinese Yuan
 * @property PLN Polish Zloty
 * @property COP Colombian Peso
 * @property RON Romanian New Lei
 * @property CZK Czech Republic Koruna
 * @property RSD Serbian Dinar
 * @property DKK Danish Krone
 * @property RUB Russian Ruble
 * @property EGP Citizen of Egypt Pound
 * @property SAR Saudi Arabian Riyal
 * @property EUR Euro Member Countries
 * @property SEK Swedish Krona
 * @property GBP Pound Sterling, UK
 * @property SGD Singapore Dollar
 * @property HKD Hong Kong Dollar
 * @property THB Thai Baht
 * @property HRK Croatian Kuna
 * @property TRY Turkish Lira
 * @property HUF Hungarian Forint
 * @property TWD New Taiwan Dollar
 * @property IDR Indonesian Rupiah
 * @property UAH Hryvnia
 * @property ILS Israeli Shekel
 * @property VEF Venezuelan Bolivar Fuerte
 * @property INR Indian Rupee
 * @property VND Vietnamese Dong
 * @property JPY Japanese Yen
 * @property ZAR South African Rand
 */
enum class Currency(val symbol: String) {
    /**
     * Each symbol equals the constant name, so symbol matches the three-letter code.
     */
    USD("USD"),
    KRW("KRW"),
    AED("AED"),
    LTL("LTL"),
    ARS("ARS"),
    MAD("MAD"),
    AUD("AUD"),
    MXN("MXN"),
    BGN("BGN"),
    MYR("MYR"),
    BOB("BOB"),
    NOK("NOK"),
    BRL("BRL"),
    NZD("NZD"),
    CAD("CAD"),
    PEN("PEN"),
    CHF("CHF"),
    PHP("PHP"),
    CLP("CLP"),
    PKR("PKR"),
    CNY("CNY"),
    PLN("PLN"),
    COP("COP"),
    RON("RON"),
    CZK("CZK"),
    RSD("RSD"),
    DKK("DKK"),
    RUB("RUB"),
    EGP("EGP"),
    SAR("SAR"),
    EUR("EUR"),
    SEK("SEK"),
    GBP("GBP"),
    SGD("SGD"),
    HKD("HKD"),
    THB("THB"),
    HRK("HRK"),
    TRY("TRY"),
    HUF("HUF"),
    TWD("TWD"),
    IDR("IDR"),
    UAH("UAH"),
    ILS("ILS"),
    VEF("VEF"),
    INR("INR"),
    VND("VND"),
    JPY("JPY"),
    ZAR("ZAR")
}
