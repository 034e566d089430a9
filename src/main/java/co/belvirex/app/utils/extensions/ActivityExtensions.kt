package co.belvirex.app.utils.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/** Makes the toolbar the screen's action bar, with a home button and the given title. */
fun AppCompatActivity.setupToolbar(toolbar: Toolbar, toolbarTitle: String?) {
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.title = toolbarTitle.orEmpty()
}
