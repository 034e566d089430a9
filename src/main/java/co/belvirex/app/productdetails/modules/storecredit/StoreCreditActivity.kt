/*
 * Shows a fixed explanation of store credit from the app module's strings in the shared text-page
 * layout, under a toolbar titled the same way.
 */
package co.belvirex.app.productdetails.modules.storecredit

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.productdetails.R
import co.belvirex.app.utils.extensions.setupToolbar

/** How store credit works. */
class StoreCreditActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_page)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), co.belvirex.app.R.string.store_credit)
        // The text comes only from resources; this screen reads no extras.
        findViewById<TextView>(R.id.pageText).setText(co.belvirex.app.R.string.store_credit_info)
    }
}
