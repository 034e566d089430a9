package co.belvirex.app.utils.constants

/** Values of the stores this app serves. */
object StoresConstants {
    /**
     * Keys are collection titles; a title not listed here has no tag.
     */
    object ChubbiesConstants {
        /** The product tag that each collection title stands for. */
        val tags: Map<String, String> = mapOf("Shorts" to "shorts", "Swim" to "swim", "New Arrivals" to "new")
    }
}
