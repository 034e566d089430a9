/*
 * Serializable event metadata for a collected user identifier, carrying only its default event
 * type.
 */
package com.jalnera.androidsdk.internal.network.events

import kotlinx.serialization.Serializable

@Serializable
internal data class UserIdentifierCollectedMetadata(
    val eventType: String = "UserIdentifierCollected"
) : EventMetadata()
