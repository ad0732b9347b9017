/*
 * Binds the Application, its application Context and the two Retrofit-backed API wrappers as
 * singletons, and also supplies a disposable container. The Retrofit these wrappers need comes
 * from RetrofitApiModule in the same component.
 */
package com.evrinex.bee.dagger.modules

import android.app.Application
import android.content.Context
import com.evrinex.bee.net.MapRetrofitAPI
import com.evrinex.bee.net.UserProfileRetrofitAPI
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
class AppModule(private val app: Application) {

    @Singleton
    @Provides
    fun provideApplication(): Application {
        return app
    }

    @Singleton
    @Provides
    fun provideContext(): Context {
        return app.applicationContext
    }

    /**
     * This binding is unscoped, so every injection point gets its own new CompositeDisposable, and
     * clearing one leaves the others untouched.
     */
    @Provides
    fun provideRequestsDisposable(): CompositeDisposable {
        return CompositeDisposable()
    }

    @Singleton
    @Provides
    fun provideUserProfileApi(context: Context, retrofit: Retrofit): UserProfileRetrofitAPI {
        return UserProfileRetrofitAPI(context, retrofit)
    }

    @Singleton
    @Provides
    fun provideMapApi(context: Context, retrofit: Retrofit): MapRetrofitAPI {
        return MapRetrofitAPI(context, retrofit)
    }
}
