package co.belvirex.app.search.utils.datasources.barcodeScanner

import co.belvirex.app.utils.enums.IntegrationsValues

/** The barcode scanner is offered when the configuration switches it on. */
object BarcodeScannerDataSource : BarcodeScannerDataSourceInterface {
    /**
     * Answers only whether the scanner is offered; nothing here starts the camera.
     */
    override fun isEnabled(): Boolean = IntegrationsValues.isEnabled(IntegrationsValues.BARCODE_SCANNER)
}
