/*
 * Base activity that builds a Dagger fragment component from the application component, injects
 * its own fields, then inflates the subclass layout and calls initialization. Rx requests started
 * through callRequest collect their Disposables in the injected subscriptions and ignore both
 * results and errors. It also wraps the base context for Calligraphy, lets a back press close the
 * end drawer before leaving, and offers keyboard, toast and snackbar helpers.
 */
package com.evrinex.bee.core.avtivity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.snackbar.Snackbar
import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.R
import com.evrinex.bee.dagger.components.FragmentComponent
import com.evrinex.bee.dagger.modules.FragmentModule
import com.evrinex.bee.net.MapRetrofitAPI
import com.evrinex.bee.net.UserProfileRetrofitAPI

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Built once by initFragmentComponent; BaseFragment.onAttach reads it and builds it itself if
     * it is not set yet.
     */
    lateinit var fragmentComponent: FragmentComponent

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var userProfileRetrofitAPI: UserProfileRetrofitAPI

    @Inject
    lateinit var mapRetrofitAPI: MapRetrofitAPI

    /**
     * Holds the Disposable of every request started by callRequest.
     */
    @Inject
    lateinit var subscriptions: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the injected fields are ready when initialization runs.
        initFragmentComponent()

        // A layout id of 0 skips both inflation and initialization.
        if (layout() != 0) {
            setContentView(layout())
            initialization()
        }
    }

    abstract fun layout(): Int
    abstract fun initialization()

    /**
     * Subscribes with empty success and error callbacks, so the result and any error are dropped.
     */
    fun <T> Single<T>.callRequest() {
        subscriptions.add(this.subscribe({}, {}))
    }

    /**
     * JvmName keeps this from clashing on the JVM with the extension above, which also compiles to
     * a method taking one Single.
     */
    @JvmName("callRequestOf")
    fun <T> callRequest(single: Single<T>) = single.callRequest()

    fun initFragmentComponent() {
        // Guarded so a second call, for example from BaseFragment.onAttach, neither rebuilds the
        // component nor injects again.
        if (!::fragmentComponent.isInitialized) {
            fragmentComponent = GrantExpertApp[this].appComponent
                .plus(FragmentModule(this))

            fragmentComponent.inject(this)
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The Calligraphy wrapper is applied to the context this activity's views are inflated
        // with.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }


    fun toggleKeyboard(show: Boolean) {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Both branches use the decor view's window token, so no focused view has to be found
        // first.
        if (!show) inputManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        else inputManager.toggleSoftInputFromWindow(window.decorView.windowToken, InputMethodManager.SHOW_FORCED, 0)
    }


    //-----------------------------OVERRIDES-----------------------//
    override fun onBackPressed() {

        // Null when the current layout has no view with this id, and then back press behaves as
        // usual.
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayoutMain)

        when {
            drawer != null -> {
                // Only the drawer on the END side is checked; if it is open, it is closed instead
                // of leaving the screen.
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END)
                } else {
                    super.onBackPressed()
                }
            }
            else -> {
                super.onBackPressed()
            }
        }
    }


    fun showShortToast(massage: String) = Toast.makeText(this, massage, Toast.LENGTH_SHORT).show()
    fun showLongToast(massage: String) = Toast.makeText(this, massage, Toast.LENGTH_LONG).show()


    /**
     * Long snackbar with a red background and white action text; onSnackSuccess is the same with
     * green.
     */
    fun onSnackError(view: View, massage: String) {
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
}
