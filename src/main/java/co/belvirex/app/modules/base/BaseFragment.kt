package co.belvirex.app.modules.base

import android.app.Dialog
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    private var loadingDialog: Dialog? = null

    /** The hosting activity, or null while the fragment is detached. */
    val baseActivity: AppCompatActivity?
        get() = activity as? AppCompatActivity

    /** A dialog with a spinner that the shopper can't dismiss, while something loads. */
    fun showLoadingDialog() {
        // A call while a dialog is showing is ignored, so repeated calls don't stack dialogs.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = Dialog(requireContext()).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun dismissLoadingDialog() {
        // Does nothing when there is no dialog. Clearing the field lets the next show build a new
        // one.
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
