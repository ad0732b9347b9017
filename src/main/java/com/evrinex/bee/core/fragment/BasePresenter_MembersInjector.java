/*
 * Sets a BasePresenter's user-profile API, map API and CompositeDisposable fields from three
 * Providers. The static setters write each field directly, so those fields must be visible from
 * this package. DaggerAppComponent.injectBasePresenter calls the setters in place of
 * injectMembers.
 */
package com.evrinex.bee.core.fragment;

import com.evrinex.bee.net.MapRetrofitAPI;
import com.evrinex.bee.net.UserProfileRetrofitAPI;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class BasePresenter_MembersInjector implements MembersInjector<BasePresenter> {
  private final Provider<UserProfileRetrofitAPI> userProfileRetrofitAPIProvider;

  private final Provider<MapRetrofitAPI> mapRetrofitAPIProvider;

  private final Provider<CompositeDisposable> subscriptionsProvider;

  public BasePresenter_MembersInjector(
      Provider<UserProfileRetrofitAPI> userProfileRetrofitAPIProvider,
      Provider<MapRetrofitAPI> mapRetrofitAPIProvider,
      Provider<CompositeDisposable> subscriptionsProvider) {
    this.userProfileRetrofitAPIProvider = userProfileRetrofitAPIProvider;
    this.mapRetrofitAPIProvider = mapRetrofitAPIProvider;
    this.subscriptionsProvider = subscriptionsProvider;
  }

  public static MembersInjector<BasePresenter> create(
      Provider<UserProfileRetrofitAPI> userProfileRetrofitAPIProvider,
      Provider<MapRetrofitAPI> mapRetrofitAPIProvider,
      Provider<CompositeDisposable> subscriptionsProvider) {
    // Provider references are stored unchecked, so a null provider shows up only as a
    // NullPointerException when injectMembers calls get.
    return new BasePresenter_MembersInjector(
        userProfileRetrofitAPIProvider, mapRetrofitAPIProvider, subscriptionsProvider);
  }

  /**
   * Each value is fetched afresh per call; it is shared across presenters only when the provider
   * caches, as the DoubleCheck wrappers in DaggerAppComponent do for both API objects.
   */
  @Override
  public void injectMembers(BasePresenter instance) {
    injectUserProfileRetrofitAPI(instance, userProfileRetrofitAPIProvider.get());
    injectMapRetrofitAPI(instance, mapRetrofitAPIProvider.get());
    injectSubscriptions(instance, subscriptionsProvider.get());
  }

  public static void injectUserProfileRetrofitAPI(
      BasePresenter instance, UserProfileRetrofitAPI userProfileRetrofitAPI) {
    instance.userProfileRetrofitAPI = userProfileRetrofitAPI;
  }

  public static void injectMapRetrofitAPI(
      BasePresenter instance, MapRetrofitAPI mapRetrofitAPI) {
    instance.mapRetrofitAPI = mapRetrofitAPI;
  }

  public static void injectSubscriptions(
      BasePresenter instance, CompositeDisposable subscriptions) {
    instance.subscriptions = subscriptions;
  }
}
