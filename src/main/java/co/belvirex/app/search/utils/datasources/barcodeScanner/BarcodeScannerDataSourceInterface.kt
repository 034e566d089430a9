/*
 * Contract for whether the barcode scanner is offered.
 */
package co.belvirex.app.search.utils.datasources.barcodeScanner

interface BarcodeScannerDataSourceInterface {
    fun isEnabled(): Boolean
}
