/*
 * Supplies an OkHttpClient by calling RetrofitApiModule.provideOkhttpClient with a Cache taken
 * from an injected provider. get() delegates to the static provideInstance, which resolves the
 * cache provider and passes the result to proxyProvideOkhttpClient, where a null client is
 * rejected. Nothing is cached here, so each get() resolves the cache again and asks the module for
 * a client.
 */
package com.evrinex.bee.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class RetrofitApiModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final RetrofitApiModule module;

  private final Provider<Cache> cacheProvider;

  public RetrofitApiModule_ProvideOkhttpClientFactory(RetrofitApiModule module, Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, cacheProvider);
  }

  public static OkHttpClient provideInstance(RetrofitApiModule module,
      Provider<Cache> cacheProvider) {
    // The cache provider is resolved at this point, on every call.
    return proxyProvideOkhttpClient(module, cacheProvider.get());
  }

  public static RetrofitApiModule_ProvideOkhttpClientFactory create(RetrofitApiModule module,
      Provider<Cache> cacheProvider) {
    return new RetrofitApiModule_ProvideOkhttpClientFactory(module, cacheProvider);
  }

  public static OkHttpClient proxyProvideOkhttpClient(RetrofitApiModule instance, Cache cache) {
    // Throws a NullPointerException with this message if provideOkhttpClient returns null.
    return Preconditions.checkNotNull(instance.provideOkhttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
