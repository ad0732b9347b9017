/*
 * Supplies a MapRetrofitAPI by asking AppModule.provideMapApi for one, passing a Context and a
 * Retrofit taken from the two injected providers. get() forwards to the static provideInstance,
 * which resolves both providers and hands their values to proxyProvideMapApi, where a null result
 * is rejected. Nothing is cached here, so each get() resolves both providers again and calls the
 * module once more.
 */
package com.evrinex.bee.dagger.modules;

import android.content.Context;

import com.evrinex.bee.net.MapRetrofitAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideMapApiFactory implements Factory<MapRetrofitAPI> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideMapApiFactory(AppModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MapRetrofitAPI get() {
    return provideInstance(module, contextProvider, retrofitProvider);
  }

  /**
   * Resolves the context provider first and then the retrofit provider; whatever instances they
   * return are passed on unchanged.
   */
  public static MapRetrofitAPI provideInstance(AppModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return proxyProvideMapApi(module, contextProvider.get(), retrofitProvider.get());
  }

  /**
   * Only stores the module and providers; none of them is resolved until get() is called.
   */
  public static AppModule_ProvideMapApiFactory create(AppModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideMapApiFactory(module, contextProvider, retrofitProvider);
  }

  public static MapRetrofitAPI proxyProvideMapApi(AppModule instance, Context context, Retrofit retrofit) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if provideMapApi
    // returns null.
    return Preconditions.checkNotNull(instance.provideMapApi(context, retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
