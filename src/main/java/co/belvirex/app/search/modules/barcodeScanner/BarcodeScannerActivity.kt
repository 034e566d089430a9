package co.belvirex.app.search.modules.barcodeScanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import standin.BarcodeCamera

/** Reads a barcode with the camera and returns it as "scannedCode"; nothing read: cancelled. */
class BarcodeScannerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No screen is shown: the code is read, the result set, then the activity finishes so the
        // caller receives it.
        BarcodeCamera.read()?.let { code ->
            setResult(Activity.RESULT_OK, Intent().putExtra("scannedCode", code))
        } ?: setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
