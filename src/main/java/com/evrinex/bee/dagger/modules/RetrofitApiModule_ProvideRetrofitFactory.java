/*
 * Supplies the Retrofit built by RetrofitApiModule.provideRetrofit from a Gson and an OkHttpClient
 * drawn from injected providers. create binds a factory to the module and both providers; each get
 * goes through provideInstance and proxyProvideRetrofit and builds again, keeping no instance of
 * its own.
 */
package com.evrinex.bee.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final RetrofitApiModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitApiModule_ProvideRetrofitFactory(RetrofitApiModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit provideInstance(RetrofitApiModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    // Both dependencies are requested at each call, so whether the Gson and the client are shared
    // depends on how their providers are bound.
    return proxyProvideRetrofit(module, gsonProvider.get(), okHttpClientProvider.get());
  }

  public static RetrofitApiModule_ProvideRetrofitFactory create(RetrofitApiModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitApiModule_ProvideRetrofitFactory(module, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit proxyProvideRetrofit(RetrofitApiModule instance, Gson gson, OkHttpClient okHttpClient) {
    // A null Retrofit from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetrofit(gson, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
