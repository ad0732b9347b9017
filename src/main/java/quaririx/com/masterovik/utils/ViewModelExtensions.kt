/*
 * Kotlin helpers that shorten ViewModel lookup through a factory and LiveData observation with a
 * plain lambda; the top-level observe forwards to the extension, so both share its null skipping
 * and exception handling.
 */
package quaririx.com.masterovik.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

inline fun <reified T : ViewModel> FragmentActivity.injectViewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProviders.of(this, factory).get(T::class.java)

inline fun <reified T : ViewModel> Fragment.injectViewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProviders.of(this, factory).get(T::class.java)

fun <T> LiveData<T>.observe(owner: LifecycleOwner, onUpdate: (T) -> Unit) {
    this.observe(owner, Observer {
        // Null emissions never reach onUpdate, and any Exception it throws is caught and dropped,
        // so the observer stays registered.
        if (it != null) try {
            onUpdate(it)
        } catch (e: Exception) {
        }
    })
}

@JvmName("observeLiveData")
fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, onUpdate: (T) -> Unit) =
    liveData.observe(owner, onUpdate)
