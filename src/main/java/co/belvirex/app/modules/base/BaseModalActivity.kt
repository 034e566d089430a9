package co.belvirex.app.modules.base

import android.app.Dialog
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar

import co.belvirex.app.utils.extensions.setupToolbar

/**
 * A screen opened over another, closed with its toolbar's home button.
 */
open class BaseModalActivity : BaseToolbarActivity() {

    /**
     * Kept so dismissLoadingDialog closes the same dialog; null whenever none is shown.
     */
    private var loadingDialog: Dialog? = null

    fun setupModalToolbar(toolbar: Toolbar) {
        setupToolbar(toolbar, toolbar.title?.toString())
    }

    /** A dialog with a spinner that the shopper can't dismiss, while something loads. */
    fun showLoadingDialog() {
        // Without this, a second call would replace the reference and the first dialog, which
        // can't be cancelled, could never be dismissed.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
