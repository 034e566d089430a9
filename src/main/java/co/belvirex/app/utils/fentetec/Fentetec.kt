package co.belvirex.app.utils.fentetec

import co.belvirex.app.BelvirexBaseApplication

import com.fentetec.mobile.sdk.FentetecMobile

/** Switches on the push SDK for the app. */
object Fentetec {
    /**
     * Uses the application instance, so that must exist first.
     */
    fun enableFentetec() {
        FentetecMobile.enable(BelvirexBaseApplication.getInstance())
    }
}
