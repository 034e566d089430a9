package com.jalnera.androidsdk.internal.network

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Serializes a list of ProductDto objects.
 *
 * It's implemented such that the Json array of JsonObjects gets serialized
 * as a string instead.
 *
 * ```json
 * "[{\"productId\":\"123\"},{\"productId\":\"456\"}]"
 * ```
 */
internal object ProductListSerializer : KSerializer<List<ProductDto>?> {
  /**
   * Declared as a STRING primitive because the list is written as one string value, not as a JSON
   * array.
   */
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
    "ProductList",
    PrimitiveKind.STRING,
  )

  override fun serialize(encoder: Encoder, value: List<ProductDto>?) {
    // A null list is written as a JSON null, not as an empty array or a string.
    if (value == null) return encoder.encodeNull()
    // Convert the list to a json element, and then to a json string
    val json = Json { ignoreUnknownKeys = true }
    // The list is first turned into JSON text, then written as a single string, so its quotes
    // appear escaped in the output.
    encoder.encodeString(
      json.encodeToString<JsonElement>(
        value = json.encodeToJsonElement(
          serializer = ListSerializer(ProductDto.serializer()),
          value = value,
        ),
      ),
    )
  }

  override fun deserialize(decoder: Decoder): List<ProductDto>? {
    // Deserialization is not supported; always returns null
    return null
  }
}
