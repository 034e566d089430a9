package io.transcend.webview

import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * A WebView that finishes loading inline HTML, as a real one does, and keeps every script it runs
 * with the base URL of its page.
 */
@Implements(WebView::class)
class PageLoadingWebViewShadow : ShadowWebView() {

    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        // This calls the client's page-load callbacks, so code waiting for the page to finish goes
        // on.
        performSuccessfulPageLoadClientCallbacks()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    @Implementation
    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        // The base URL is null when the view has loaded no data, and a null script is kept as an
        // empty string.
        scripts.add(lastLoadDataWithBaseURL?.baseUrl to script.orEmpty())
        super.evaluateJavascript(script, callback)
    }

    companion object {
        /**
         * This list is shared by every view and every test, so each test clears it first.
         */
        val scripts = mutableListOf<Pair<String?, String>>()
    }
}
