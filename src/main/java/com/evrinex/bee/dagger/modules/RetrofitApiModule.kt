/*
 * Builds the networking chain as singletons. A disk Cache feeds the OkHttpClient, Retrofit joins
 * that client with the Gson converter and an RxJava2 call adapter, and Retrofit then generates the
 * UserProfileAPI and MapAPI implementations. All injected APIs therefore share one client, cache
 * and set of timeouts.
 */
package com.evrinex.bee.dagger.modules

import android.app.Application
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.evrinex.bee.BuildConfig
import com.evrinex.bee.net.MapAPI
import com.evrinex.bee.net.UserProfileAPI
import dagger.Module
import dagger.Provides
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class RetrofitApiModule {

    @Singleton
    @Provides
    fun provideHttpCache(application: Application): Cache {
        // 10 * 1024 * 1024 = 10,485,760 bytes, and OkHttp evicts older entries once the cache
        // directory grows past this size.
        val cacheSize = 10L * 1024 * 1024
        return Cache(File(application.cacheDir, CACHE_FILE_NAME), cacheSize)
    }
    @Singleton
    @Provides
    fun provideGson(): Gson {
        val gsonBuilder = GsonBuilder()
        // Maps Kotlin field names to snake_case JSON keys, so a field userName reads and writes
        // the key user_name.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        return gsonBuilder.create()
    }

    @Singleton
    @Provides
    fun provideOkhttpClient(cache: Cache): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.cache(cache)
        // BODY level logs the headers and bodies of requests and responses, so it is added only in
        // debug builds.
        if (BuildConfig.DEBUG) {
            val logging = HttpLoggingInterceptor()
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(logging)
        }
        // All three timeouts use CONNECTION_TIMEOUT_SEC, so a stalled call can wait up to 60
        // seconds in each phase before it fails.
        builder.connectTimeout(CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS)
        builder.readTimeout(CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS)
        builder.writeTimeout(CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(true)

        // Adds fixed headers to every outgoing request, including Connection: close, and returns
        // the server response unchanged.
        builder.addInterceptor { chain ->
            val original = chain.request()

            val requestBuilder = original.newBuilder()
                .header("Content-Type", "application/json")
                .header("Content-type", "application/x-www-form-urlencoded")
                .header("Connection", "close")

            val response = chain.proceed(requestBuilder.build())

            return@addInterceptor response
        }
        return builder.build()
    }

    @Singleton
    @Provides
    fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        // The base URL comes from BuildConfig.API_URL. The RxJava2 adapter lets API methods return
        // RxJava types, and bodies are converted with the Gson above.
        return Retrofit.Builder()
            .baseUrl(BuildConfig.API_URL)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

    }

    /**
     * retrofit.create builds a runtime proxy that implements the interface's annotated methods,
     * and because the binding is singleton it is built only once.
     */
    @Singleton
    @Provides
    fun provideLoginApiImplementation(retrofit: Retrofit): UserProfileAPI =
        retrofit.create(UserProfileAPI::class.java)

    @Singleton
    @Provides
    fun provideMapApiImplementation(retrofit: Retrofit): MapAPI =
        retrofit.create(MapAPI::class.java)

    companion object {
        private const val CACHE_SIZE : Long = 10000000
        private const val CONNECTION_TIMEOUT_SEC : Long = 60
        private const val CACHE_FILE_NAME = "http_cache"
    }
}
