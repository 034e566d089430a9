/*
 * The "Refer a friend" screen. The referral program's own campaign page comes from the referral
 * service, which is not part of this tree, so the screen shows its title over an empty page.
 */
package co.belvirex.app.account.modules.referfriend

import android.os.Bundle

import co.belvirex.app.R
import co.belvirex.app.webview.WebViewActivity

class ReferFriendActivity : WebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Put into the intent before super.onCreate, so the title is there for everything the base
        // class's onCreate does.
        intent.putExtra("title", getString(R.string.refer_a_friend))
        super.onCreate(savedInstanceState)
    }
}
