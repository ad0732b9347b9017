/*
 * Supplies a MapAPI by calling RetrofitApiModule.provideMapApiImplementation with a Retrofit taken
 * from an injected provider. get() calls the static provideInstance, which resolves the provider
 * and passes its value to proxyProvideMapApiImplementation, where a null result is refused. The
 * factory caches nothing, so every get() asks the provider and the module again.
 */
package com.evrinex.bee.dagger.modules;

import com.evrinex.bee.net.MapAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitApiModule_ProvideMapApiImplementationFactory implements Factory<MapAPI> {
  private final RetrofitApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RetrofitApiModule_ProvideMapApiImplementationFactory(RetrofitApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MapAPI get() {
    return provideInstance(module, retrofitProvider);
  }

  public static MapAPI provideInstance(RetrofitApiModule module, Provider<Retrofit> retrofitProvider) {
    // The Retrofit is resolved here, on each call, rather than when the factory is created.
    return proxyProvideMapApiImplementation(module, retrofitProvider.get());
  }

  public static RetrofitApiModule_ProvideMapApiImplementationFactory create(RetrofitApiModule module, Provider<Retrofit> retrofitProvider) {
    return new RetrofitApiModule_ProvideMapApiImplementationFactory(module, retrofitProvider);
  }

  public static MapAPI proxyProvideMapApiImplementation(RetrofitApiModule instance, Retrofit retrofit) {
    // A null from provideMapApiImplementation raises a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideMapApiImplementation(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
