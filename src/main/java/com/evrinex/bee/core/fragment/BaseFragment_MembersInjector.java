/*
 * Fills four fields of a BaseFragment from javax.inject Providers: a user-profile API, a context,
 * the hosting activity and a CompositeDisposable. The presenter type P is bounded by
 * BasePresenter. injectMembers pulls one value from each provider and hands it to the matching
 * static setter. DaggerAppComponent's fragment subcomponent skips injectMembers and calls those
 * setters itself.
 */
package com.evrinex.bee.core.fragment;

import android.content.Context;

import com.evrinex.bee.core.avtivity.BaseActivity;
import com.evrinex.bee.net.UserProfileRetrofitAPI;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * P only flows through to BaseFragment<P> in the signatures, so an injector instance serves just
 * the P it was created for.
 */
public final class BaseFragment_MembersInjector<P extends BasePresenter>
    implements MembersInjector<BaseFragment<P>> {
  private final Provider<UserProfileRetrofitAPI> userProfileRetrofitAPIProvider;

  private final Provider<Context> baseContextProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  private final Provider<CompositeDisposable> subscriptionsProvider;

  public BaseFragment_MembersInjector(
      Provider<UserProfileRetrofitAPI> userProfileRetrofitAPIProvider,
      Provider<Context> baseContextProvider,
      Provider<BaseActivity> baseActivityProvider,
      Provider<CompositeDisposable> subscriptionsProvider) {
    this.userProfileRetrofitAPIProvider = userProfileRetrofitAPIProvider;
    this.baseContextProvider = baseContextProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.subscriptionsProvider = subscriptionsProvider;
  }

  public static <P extends BasePresenter> MembersInjector<BaseFragment<P>> create(
      Provider<UserProfileRetrofitAPI> userProfileRetrofitAPIProvider,
      Provider<Context> baseContextProvider,
      Provider<BaseActivity> baseActivityProvider,
      Provider<CompositeDisposable> subscriptionsProvider) {
    // Provider references are stored as given; a null one surfaces only as a NullPointerException
    // when injectMembers calls get on it.
    return new BaseFragment_MembersInjector<P>(
        userProfileRetrofitAPIProvider,
        baseContextProvider,
        baseActivityProvider,
        subscriptionsProvider);
  }

  /**
   * Calls get on every provider per injection, so a provider that creates objects gives each
   * fragment its own instance; if a provider throws, the fields written before it stay set.
   */
  @Override
  public void injectMembers(BaseFragment<P> instance) {
    injectUserProfileRetrofitAPI(instance, userProfileRetrofitAPIProvider.get());
    injectBaseContext(instance, baseContextProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
    injectSubscriptions(instance, subscriptionsProvider.get());
  }

  public static <P extends BasePresenter> void injectUserProfileRetrofitAPI(
      BaseFragment<P> instance, UserProfileRetrofitAPI userProfileRetrofitAPI) {
    instance.userProfileRetrofitAPI = userProfileRetrofitAPI;
  }

  public static <P extends BasePresenter> void injectBaseContext(
      BaseFragment<P> instance, Context baseContext) {
    instance.baseContext = baseContext;
  }

  public static <P extends BasePresenter> void injectBaseActivity(
      BaseFragment<P> instance, BaseActivity baseActivity) {
    // The activity is whatever the provider returns; in DaggerAppComponent that is the
    // FragmentModule activity cached once per subcomponent.
    instance.baseActivity = baseActivity;
  }

  public static <P extends BasePresenter> void injectSubscriptions(
      BaseFragment<P> instance, CompositeDisposable subscriptions) {
    instance.subscriptions = subscriptions;
  }
}
