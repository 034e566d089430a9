/*
 * Formats one byte as two lowercase hex digits, for use with joinToString.
 */
package co.ixleza.sdk

internal object HexFormatter : ((Byte) -> CharSequence) {
    override fun invoke(byte: Byte) =
        String.format("%02x", byte)
}
