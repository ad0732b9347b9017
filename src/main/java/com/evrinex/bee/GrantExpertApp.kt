/*
 * Initializes process-wide services once when the app starts: it publishes itself as a static
 * Context, opens Paper storage, sets Calligraphy's default config and builds the Dagger component
 * that other code reaches through appComponent or the companion's get.
 */
package com.evrinex.bee

import android.app.Application
import android.content.Context
import com.evrinex.bee.dagger.components.AppComponent
import com.evrinex.bee.dagger.components.DaggerAppComponent
import com.evrinex.bee.dagger.modules.AppModule
import io.paperdb.Paper
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class GrantExpertApp : Application() {

    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        appContexts = this
        Paper.init(this)
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder().build())
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        appComponent.inject(this)
    }

    companion object {
        /**
         * lateinit, so reading it before onCreate has run throws.
         */
        lateinit var appContexts: Context

        operator fun get(context: Context): GrantExpertApp = context.applicationContext as GrantExpertApp
    }
}
