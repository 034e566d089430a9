/*
 * Shows a product's HTML description in the shared text-page layout. The toolbar title comes from
 * the app module's strings, since the imported R belongs to this module.
 */
package co.belvirex.app.productdetails.modules.description

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.productdetails.R
import co.belvirex.app.utils.extensions.setupToolbar

/** The product's description (extra "productDescription", HTML). */
class ProductDescriptionActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_page)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), co.belvirex.app.R.string.description)
        // A missing extra becomes an empty string, so the page is left blank. Compact mode
        // separates block elements with single line breaks.
        findViewById<TextView>(R.id.pageText).text =
            Html.fromHtml(intent.getStringExtra("productDescription").orEmpty(), Html.FROM_HTML_MODE_COMPACT)
    }
}
