/*
 * Supplies the okhttp Cache made by RetrofitApiModule.provideHttpCache, passing it the Application
 * taken from the injected provider. create binds a factory to the module and provider; get runs
 * provideInstance, then proxyProvideHttpCache, and keeps nothing between calls.
 */
package com.evrinex.bee.dagger.modules;

import android.app.Application;

import okhttp3.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitApiModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final RetrofitApiModule module;

  private final Provider<Application> applicationProvider;

  public RetrofitApiModule_ProvideHttpCacheFactory(RetrofitApiModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    return provideInstance(module, applicationProvider);
  }

  public static Cache provideInstance(RetrofitApiModule module, Provider<Application> applicationProvider) {
    // The Application is fetched from its provider on each call, not stored when the factory is
    // built.
    return proxyProvideHttpCache(module, applicationProvider.get());
  }

  public static RetrofitApiModule_ProvideHttpCacheFactory create(RetrofitApiModule module, Provider<Application> applicationProvider) {
    return new RetrofitApiModule_ProvideHttpCacheFactory(module, applicationProvider);
  }

  public static Cache proxyProvideHttpCache(RetrofitApiModule instance, Application application) {
    // A null cache from the module throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideHttpCache(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
