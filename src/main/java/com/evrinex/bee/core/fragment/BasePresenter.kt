/*
 * Injects the network APIs and a shared disposable container from the application component, runs
 * Single requests while tracking their subscriptions, and shows toasts; clearDisposable disposes
 * every tracked request.
 */
package com.evrinex.bee.core.fragment

import android.content.Context
import android.widget.Toast
import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.net.MapRetrofitAPI
import com.evrinex.bee.net.UserProfileRetrofitAPI
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

open class BasePresenter(val context: Context) : BaseContract.Presenter{

    @Inject
    lateinit var userProfileRetrofitAPI: UserProfileRetrofitAPI

    @Inject
    lateinit var mapRetrofitAPI: MapRetrofitAPI

    @Inject
    lateinit var subscriptions: CompositeDisposable

    init {
        // Runs at construction, so the lateinit fields are set before any request touches them.
        GrantExpertApp.get(context).appComponent.inject(this)
    }

    // Subscribes with no-op handlers; the result and any error are ignored.
    fun <T: Any> Single<T>.callRequest() {
        val disposable = this.subscribe(
                {

                },
                {

                })
        // Tracking lets clearDisposable cancel this request.
        subscriptions.add(disposable)
    }

    /**
     * The extension above also compiles to callRequest(Single), so this overload needs another JVM
     * name.
     */
    @JvmName("callRequestOf")
    fun <T: Any> callRequest(single: Single<T>) = single.callRequest()

    override fun clearDisposable() {
        // clear disposes the subscriptions but keeps the container usable for later requests.
        subscriptions.clear()
    }

    fun showLongToast(massage: String) {
        Toast.makeText(context, massage, Toast.LENGTH_LONG).show()
    }

    fun showShortToast(massage: String) {
        Toast.makeText(context, massage, Toast.LENGTH_SHORT).show()
    }
}
