/*
 * Stand-in for the camera's barcode reading (a device, which the host here lacks): it holds the
 * barcode in front of the camera, which a test puts there; reading takes it away.
 */
package standin

object BarcodeCamera {
    /** The barcode in front of the camera, if any. */
    var inView: String? = null

    fun read(): String? = inView.also { inView = null }
}
