/*
 * Holds a loading flag for screens to observe; subclasses set it with postValue, so they may
 * change it from any thread.
 */
package co.belvirex.app.modules.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {

    /** Whether the screen's content is loading. */
    val loadingLiveData = MutableLiveData<Boolean>()

    protected fun showLoading() {
        loadingLiveData.postValue(true)
    }

    protected fun hideLoading() {
        loadingLiveData.postValue(false)
    }
}
