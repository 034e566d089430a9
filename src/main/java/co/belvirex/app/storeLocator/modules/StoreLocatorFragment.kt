/*
 * Store locator screen that shares an activity-scoped view model and asks it to load stores. It
 * turns the model's loading, finish and error events into dialogs and a listener call.
 * fromLeftMenu and listener must be set before the view is created, because the load reads the
 * flag and the finish event calls the listener.
 */
package co.belvirex.app.storeLocator.modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import co.belvirex.app.modules.base.BaseFragment
import co.belvirex.app.storeLocator.R
import co.belvirex.app.storeLocator.utils.listeners.StoreLocatorListener
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.showErrorDialog
import co.belvirex.app.utils.helpers.safeLet

class StoreLocatorFragment : BaseFragment() {

    var listener: StoreLocatorListener? = null
    var fromLeftMenu = false

    private lateinit var viewModel: StoreLocatorViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns null when no container is given, so no view is created.
        return container?.inflate(R.layout.fragment_store_locator)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AppCompatActivity)?.let {
            // Scoped to the activity, so other fragments of it get the same instance. If the
            // activity is not an AppCompatActivity, none of this setup runs and viewModel stays
            // uninitialized.
            viewModel = ViewModelProvider(it).get(StoreLocatorViewModel::class.java)

            viewModel.updateStores(fromLeftMenu)
            setupView()
            setupObservers()
        }
    }

    private fun setupView() {
        safeLet(context, childFragmentManager) { _, _ -> }
    }

    private fun setupObservers() {
        with(viewModel) {
            setupObserver(progressLiveData to ::progressObserver)
            setupObserver(finishStoreLocatorLiveEvent to ::finishObserver)
            setupObserver(userErrorLiveEvent to ::errorObserver)
        }
    }

    private fun progressObserver(isLoading: Boolean) {
        if (isLoading) showLoadingDialog() else dismissLoadingDialog()
    }

    private fun finishObserver(success: Boolean) {
        listener?.onFinish(success)
    }

    private fun errorObserver(message: String) {
        // Skipped when the fragment is not attached to an activity.
        activity?.let {
            it.showErrorDialog(message)
        }
    }

}
