/*
 * Serializable event metadata for a sort action, with an optional sort field and direction that
 * default to null.
 */
package com.jalnera.androidsdk.internal.network.events

import kotlinx.serialization.Serializable

@Serializable
internal data class SortActionMetadata(
    val eventType: String = "SortAction",
    val sortBy: String? = null,
    val direction: SortDirection? = null,
) : EventMetadata()
