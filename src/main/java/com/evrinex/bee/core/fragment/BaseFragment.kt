/*
 * Base fragment that injects its fields from the host BaseActivity's fragment component in
 * onAttach and inflates the subclass layout. The first created view is kept in rootView and
 * returned by later onCreateView calls, and initialization is told whether it runs for the first
 * time. Rx requests and throttled click listeners add their Disposables to the injected
 * subscriptions. onDestroy clears these together with the presenter's disposables. Snackbar
 * helpers are local, and toast helpers forward to the host activity.
 */
package com.evrinex.bee.core.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.evrinex.bee.R
import com.evrinex.bee.core.avtivity.BaseActivity
import com.evrinex.bee.net.UserProfileRetrofitAPI

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

abstract class BaseFragment<P : BasePresenter> : Fragment() {


    /**
     * Injected in onAttach; callRequest and getClick add to it, and onDestroy clears it.
     */
    @Inject
    lateinit var subscriptions: CompositeDisposable

    @Inject
    lateinit var userProfileRetrofitAPI: UserProfileRetrofitAPI

    @Inject
    lateinit var baseContext: Context

    /**
     * Injected, then set again in onAttach to the attaching context cast to BaseActivity.
     */
    @Inject
    lateinit var baseActivity: BaseActivity

    /**
     * Not assigned here; a subclass must set it before onDestroy, which calls clearDisposable on
     * it.
     */
    open lateinit var presenter: P

    fun <T> Single<T>.callRequest() {
        subscriptions.add(this.subscribe({}, {}))
    }

    @JvmName("callRequestOf")
    fun <T> callRequest(single: Single<T>) = single.callRequest()

    /**
     * Lifts the touch block set by FLAG_NOT_TOUCHABLE and hides the view with id progressBar; it
     * throws if the fragment has no view yet.
     */
    fun dismissProgressBar() {
        baseActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        view!!.findViewById<ProgressBar>(R.id.progressBar).run {
            visibility = View.INVISIBLE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the activity has not built its component yet, the lateinit access throws, so it is
        // built here and injection is tried again.
        try {
            (context as BaseActivity).fragmentComponent.inject(this as BaseFragment<BasePresenter>)
        } catch (e: UninitializedPropertyAccessException) {
            (context as BaseActivity).initFragmentComponent()
            context.fragmentComponent.inject(this as BaseFragment<BasePresenter>)
        }
        baseActivity = context
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        var view: View? = null
        // A layout id of 0 falls back to the superclass view.
        if (layout() != 0) {
            view = inflater.inflate(layout(), container, false)
        } else {
            view = super.onCreateView(inflater, container, savedInstanceState)
        }

        // Once a view exists, the saved rootView is returned instead of the new one, so the
        // fragment keeps its first view when it is shown again.
        return rootView ?: view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // isFirstInit is read before rootView is set, so it is true only for the first view.
        initialization(view, rootView == null)
        rootView = view
        super.onViewCreated(view, savedInstanceState)
    }

    protected var rootView: View? = null
    protected abstract fun layout(): Int
    protected abstract fun initialization(view: View, isFirstInit: Boolean)


    override fun onDestroy() {
        // Hides the keyboard, then disposes this fragment's subscriptions; clear leaves the
        // container usable.
        baseActivity.toggleKeyboard(false)
        subscriptions.clear()
        presenter.clearDisposable()
        super.onDestroy()

    }

    // Ignores repeated clicks within durationMillis
    fun View.getClick(
        durationMillis: Long = 600L,
        onClick: (View) -> Unit
    ) {
        // throttleFirst passes the first click and drops the rest within durationMillis; with 600
        // ms, clicks at 0, 300 and 700 ms fire at 0 and 700.
        subscriptions.add(
            RxView.clicks(this)
                .throttleFirst(durationMillis, TimeUnit.MILLISECONDS)
                .subscribe({ onClick(this) }, {})
        )
    }


    //---------------------------TOAST------------------------//

    fun onSnackError(view: View, massage: String) {
        // Long snackbar with a red background and white action text; onSnackSuccess is the same
        // with green.
        val snack = Snackbar.make(view, massage, Snackbar.LENGTH_LONG)
        snack.setActionTextColor(Color.WHITE)
        val snackView = snack.view
        snackView.setBackgroundColor(Color.RED)
        snack.show()
    }

    fun onSnackSuccess(view: View, massage: String) {
        val snack = Snackbar.make(view, massage, Snackbar.LENGTH_LONG)
        snack.setActionTextColor(Color.WHITE)
        val snackView = snack.view
        snackView.setBackgroundColor(Color.GREEN)
        snack.show()
    }

    /**
     * Delegates to the host activity, so the toast is built with the activity as its context.
     */
    fun showShortToast(toasMassage: String) = baseActivity.showShortToast(toasMassage)
    fun showLongToast(toasMassage: String) = baseActivity.showLongToast(toasMassage)

    //---------------------------TOAST------------------------//

}
