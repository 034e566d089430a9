/*
 * Sort direction, serialized as the strings "asc" and "desc" through its SerialName annotations.
 */
package com.jalnera.androidsdk.internal.network.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class SortDirection {
    @SerialName("asc") ASC,
    @SerialName("desc") DESC,
}
