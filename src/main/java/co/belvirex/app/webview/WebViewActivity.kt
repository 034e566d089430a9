/*
 * Shows a web page in a fragment, using the url, title and should_animate extras from the
 * launching intent. onCreate sets the layout, then setupView adds a WebViewFragment and sets up
 * the toolbar.
 */
package co.belvirex.app.webview

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor

open class WebViewActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)
        setupView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        verifyTransitionAnimation()
    }

    override fun onHomeClicked() {
        finish()
        verifyTransitionAnimation()
    }

    private fun setupView() {
        // With no url extra, no fragment is added.
        intent.getStringExtra("url")?.let { url ->
            setupUrl(url)
        }

        findViewById<Toolbar>(R.id.toolbar).apply {
            this@WebViewActivity.setupToolbar(this, intent.getStringExtra("title"))
        }

        findViewById<Toolbar>(R.id.toolbar).updateToolbarItemsColor()
    }

    /**
     * Open so subclasses can host other content; replace drops any fragment already in the
     * container.
     */
    open fun setupUrl(url: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, WebViewFragment.newInstance(url))
            .commit()
    }

    private fun verifyTransitionAnimation() {
        // Changes the exit animation only when should_animate is true, and it is false when
        // missing.
        if (intent.getBooleanExtra("should_animate", false)) {
            overridePendingTransition(co.belvirex.app.R.anim.left_to_right, co.belvirex.app.R.anim.right_to_left)
        }
    }
}
