package co.belvirex.app.modules.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
