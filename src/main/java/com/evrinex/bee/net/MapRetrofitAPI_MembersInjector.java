/*
 * Sets the mapAPI field of an already constructed MapRetrofitAPI. injectMembers reads the value
 * from the stored provider, while the static injectMapAPI takes the value directly and is the path
 * the factory uses after construction.
 */
package com.evrinex.bee.net;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapRetrofitAPI_MembersInjector
    implements MembersInjector<MapRetrofitAPI> {
  private final Provider<MapAPI> mapAPIProvider;

  public MapRetrofitAPI_MembersInjector(Provider<MapAPI> mapAPIProvider) {
    this.mapAPIProvider = mapAPIProvider;
  }

  public static MembersInjector<MapRetrofitAPI> create(
      Provider<MapAPI> mapAPIProvider) {
    return new MapRetrofitAPI_MembersInjector(mapAPIProvider);
  }

  @Override
  public void injectMembers(MapRetrofitAPI instance) {
    injectMapAPI(instance, mapAPIProvider.get());
  }

  public static void injectMapAPI(MapRetrofitAPI instance, MapAPI mapAPI) {
    // Assigns the field directly, so the field must not be private.
    instance.mapAPI = mapAPI;
  }
}
