package co.belvirex.app.modules.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    /** The hosting activity, or null while the fragment is detached. */
    val baseActivity: AppCompatActivity?
        get() = activity as? AppCompatActivity
}
