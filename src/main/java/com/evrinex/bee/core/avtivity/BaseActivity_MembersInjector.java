/*
 * Assigns four dependencies onto a BaseActivity by writing its fields directly, taking each value
 * from a javax.inject Provider. A caller can build an instance through create and call
 * injectMembers, which fetches all four values at once. A caller can also call the static inject
 * methods one by one, as DaggerAppComponent does with values it picks itself.
 */
package com.evrinex.bee.core.avtivity;

import android.content.Context;

import com.evrinex.bee.net.MapRetrofitAPI;
import com.evrinex.bee.net.UserProfileRetrofitAPI;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Holds providers rather than values, so every injectMembers call asks each provider again;
 * whether that yields a shared or a fresh object depends on the provider passed in, since a
 * DoubleCheck wrapper, for example, caches its first result.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<UserProfileRetrofitAPI> userProfileRetrofitAPIProvider;

  private final Provider<MapRetrofitAPI> mapRetrofitAPIProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CompositeDisposable> subscriptionsProvider;

  public BaseActivity_MembersInjector(
      Provider<UserProfileRetrofitAPI> userProfileRetrofitAPIProvider,
      Provider<MapRetrofitAPI> mapRetrofitAPIProvider,
      Provider<Context> contextProvider,
      Provider<CompositeDisposable> subscriptionsProvider) {
    this.userProfileRetrofitAPIProvider = userProfileRetrofitAPIProvider;
    this.mapRetrofitAPIProvider = mapRetrofitAPIProvider;
    this.contextProvider = contextProvider;
    this.subscriptionsProvider = subscriptionsProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<UserProfileRetrofitAPI> userProfileRetrofitAPIProvider,
      Provider<MapRetrofitAPI> mapRetrofitAPIProvider,
      Provider<Context> contextProvider,
      Provider<CompositeDisposable> subscriptionsProvider) {
    return new BaseActivity_MembersInjector(
        userProfileRetrofitAPIProvider,
        mapRetrofitAPIProvider,
        contextProvider,
        subscriptionsProvider);
  }

  /**
   * Fields are assigned in a fixed order and no value depends on another; if a provider throws,
   * the fields assigned before it stay set.
   */
  @Override
  public void injectMembers(BaseActivity instance) {
    injectUserProfileRetrofitAPI(instance, userProfileRetrofitAPIProvider.get());
    injectMapRetrofitAPI(instance, mapRetrofitAPIProvider.get());
    injectContext(instance, contextProvider.get());
    injectSubscriptions(instance, subscriptionsProvider.get());
  }

  /**
   * The static setters write the target's fields directly, so those fields must be non-private and
   * visible from this package.
   */
  public static void injectUserProfileRetrofitAPI(
      BaseActivity instance, UserProfileRetrofitAPI userProfileRetrofitAPI) {
    instance.userProfileRetrofitAPI = userProfileRetrofitAPI;
  }

  public static void injectMapRetrofitAPI(BaseActivity instance, MapRetrofitAPI mapRetrofitAPI) {
    instance.mapRetrofitAPI = mapRetrofitAPI;
  }

  public static void injectContext(BaseActivity instance, Context context) {
    instance.context = context;
  }

  public static void injectSubscriptions(
      BaseActivity instance, CompositeDisposable subscriptions) {
    instance.subscriptions = subscriptions;
  }
}
