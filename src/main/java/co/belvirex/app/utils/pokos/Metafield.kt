package co.belvirex.app.utils.pokos

/** A metafield of the shop's objects, by its namespace and key. */
data class Metafield(val key: String, val namespace: String)
