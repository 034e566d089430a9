package co.belvirex.app.models.settings

/** One choice of a filter category: its title, what it narrows by, and the tag it stands for. */
data class Filter(val title: String, val value: String, val tag: String)
