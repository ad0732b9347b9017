/*
 * Supplies a UserProfileRetrofitAPI from AppModule.provideUserProfileApi, feeding it a Context and
 * a Retrofit taken from injected providers. get() delegates to the static provideInstance, which
 * resolves both providers on every call and passes their values to proxyProvideUserProfileApi,
 * where a null result is refused. The static methods let a caller build the API without creating a
 * factory object.
 */
package com.evrinex.bee.dagger.modules;

import android.content.Context;

import com.evrinex.bee.net.UserProfileRetrofitAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideUserProfileApiFactory implements Factory<UserProfileRetrofitAPI> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideUserProfileApiFactory(AppModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserProfileRetrofitAPI get() {
    return provideInstance(module, contextProvider, retrofitProvider);
  }

  /**
   * The context provider is resolved before the retrofit provider, and both are resolved again on
   * each call.
   */
  public static UserProfileRetrofitAPI provideInstance(AppModule module,
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return proxyProvideUserProfileApi(module, contextProvider.get(), retrofitProvider.get());
  }

  public static AppModule_ProvideUserProfileApiFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideUserProfileApiFactory(module, contextProvider, retrofitProvider);
  }

  public static UserProfileRetrofitAPI proxyProvideUserProfileApi(AppModule instance,
      Context context, Retrofit retrofit) {
    // Throws a NullPointerException carrying this message when provideUserProfileApi returns null.
    return Preconditions.checkNotNull(instance.provideUserProfileApi(context, retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
