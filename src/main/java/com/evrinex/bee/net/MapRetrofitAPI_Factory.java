/*
 * Builds MapRetrofitAPI objects for Dagger. Each get() takes a Context and a Retrofit from their
 * providers, constructs the object, and then sets its mapAPI field from a third provider through
 * MapRetrofitAPI_MembersInjector. The static methods let callers build or wire instances without
 * holding a factory. newMapRetrofitAPI constructs the object but leaves out the field injection.
 */
package com.evrinex.bee.net;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MapRetrofitAPI_Factory implements Factory<MapRetrofitAPI> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<MapAPI> mapAPIProvider;

  public MapRetrofitAPI_Factory(
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<MapAPI> mapAPIProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.mapAPIProvider = mapAPIProvider;
  }

  @Override
  public MapRetrofitAPI get() {
    // Each call asks all three providers again, so whether callers share instances depends on the
    // providers passed in.
    return provideInstance(contextProvider, retrofitProvider, mapAPIProvider);
  }

  public static MapRetrofitAPI provideInstance(
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<MapAPI> mapAPIProvider) {
    MapRetrofitAPI instance =
        new MapRetrofitAPI(contextProvider.get(), retrofitProvider.get());
    // Injection runs only after the constructor returns, so the constructor itself cannot rely on
    // mapAPI being set.
    MapRetrofitAPI_MembersInjector.injectMapAPI(instance, mapAPIProvider.get());
    return instance;
  }

  public static MapRetrofitAPI_Factory create(
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<MapAPI> mapAPIProvider) {
    return new MapRetrofitAPI_Factory(
        contextProvider, retrofitProvider, mapAPIProvider);
  }

  /**
   * Does not inject mapAPI, so the caller must set that field.
   */
  public static MapRetrofitAPI newMapRetrofitAPI(Context context, Retrofit retrofit) {
    return new MapRetrofitAPI(context, retrofit);
  }
}
