package co.belvirex.app.utils.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Hands each non-null value of the LiveData to the function. */
@Suppress("UNCHECKED_CAST")
fun <T> LifecycleOwner.setupObserver(observer: Pair<LiveData<*>, (T) -> Unit>) {
    (observer.first as LiveData<Any?>).observe(this) { value ->
        if (value != null) observer.second(value as T)
    }
}

/** Runs the function on each event, with or without a value. */
@Suppress("UNCHECKED_CAST")
fun LifecycleOwner.setupSingleEventObserver(observer: Pair<LiveData<*>, () -> Unit>) {
    (observer.first as LiveData<Any?>).observe(this) { observer.second() }
}
