/*
 * Supplies a UserProfileAPI by passing a Retrofit from an injected provider into
 * RetrofitApiModule.provideLoginApiImplementation. get() forwards to the static provideInstance,
 * which resolves the provider on every call, then to proxyProvideLoginApiImplementation, which
 * rejects a null result. No instance is kept here, so each get() reaches the module again.
 */
package com.evrinex.bee.dagger.modules;

import com.evrinex.bee.net.UserProfileAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitApiModule_ProvideLoginApiImplementationFactory implements Factory<UserProfileAPI> {
  private final RetrofitApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RetrofitApiModule_ProvideLoginApiImplementationFactory(RetrofitApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserProfileAPI get() {
    return provideInstance(module, retrofitProvider);
  }

  public static UserProfileAPI provideInstance(RetrofitApiModule module,
      Provider<Retrofit> retrofitProvider) {
    // The Retrofit is fetched from its provider at this point, not when the factory is built.
    return proxyProvideLoginApiImplementation(module, retrofitProvider.get());
  }

  public static RetrofitApiModule_ProvideLoginApiImplementationFactory create(
      RetrofitApiModule module, Provider<Retrofit> retrofitProvider) {
    return new RetrofitApiModule_ProvideLoginApiImplementationFactory(module, retrofitProvider);
  }

  public static UserProfileAPI proxyProvideLoginApiImplementation(RetrofitApiModule instance,
      Retrofit retrofit) {
    // Throws a NullPointerException with this message if provideLoginApiImplementation returns
    // null.
    return Preconditions.checkNotNull(instance.provideLoginApiImplementation(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
