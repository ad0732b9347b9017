/*
 * Defines the singleton root Dagger graph. It combines AppModule and RetrofitApiModule so the
 * Retrofit-backed API wrappers can receive the application Context and the shared Retrofit. Its
 * inject methods fill members of the listed targets.
 */
package com.evrinex.bee.dagger.components

import android.app.Application
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.dagger.modules.AppModule
import com.evrinex.bee.dagger.modules.FragmentModule
import com.evrinex.bee.dagger.modules.RetrofitApiModule
import com.evrinex.bee.net.MapRetrofitAPI
import com.evrinex.bee.net.UserProfileRetrofitAPI
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, RetrofitApiModule::class])
interface AppComponent {
    fun inject(target: BasePresenter)
    fun inject(target: UserProfileRetrofitAPI)
    fun inject(target: MapRetrofitAPI)
    fun inject(app: Application)
    /**
     * Each call creates a new child graph for the given FragmentModule, so FragmentScope objects
     * live only as long as the returned instance.
     */
    fun plus(baseScreenModule: FragmentModule): FragmentComponent
}
