/*
 * Builds UserProfileRetrofitAPI objects for Dagger. Each get() takes a Context and a Retrofit from
 * their providers, passes them to the constructor, and then fills the userProfileAPI field from a
 * third provider through UserProfileRetrofitAPI_MembersInjector. create wraps the three providers
 * in a new factory, and provideInstance performs the same build without one.
 * newUserProfileRetrofitAPI calls the constructor only.
 */
package com.evrinex.bee.net;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UserProfileRetrofitAPI_Factory
    implements Factory<UserProfileRetrofitAPI> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<UserProfileAPI> userProfileAPIProvider;

  public UserProfileRetrofitAPI_Factory(
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<UserProfileAPI> userProfileAPIProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.userProfileAPIProvider = userProfileAPIProvider;
  }

  @Override
  public UserProfileRetrofitAPI get() {
    // Asks all three providers again on every call, so any reuse of instances depends on those
    // providers.
    return provideInstance(contextProvider, retrofitProvider, userProfileAPIProvider);
  }

  public static UserProfileRetrofitAPI provideInstance(
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<UserProfileAPI> userProfileAPIProvider) {
    UserProfileRetrofitAPI instance =
        new UserProfileRetrofitAPI(contextProvider.get(), retrofitProvider.get());
    // Injection runs only after construction, so the constructor sees userProfileAPI unset.
    UserProfileRetrofitAPI_MembersInjector.injectUserProfileAPI(
        instance, userProfileAPIProvider.get());
    return instance;
  }

  public static UserProfileRetrofitAPI_Factory create(
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<UserProfileAPI> userProfileAPIProvider) {
    return new UserProfileRetrofitAPI_Factory(
        contextProvider, retrofitProvider, userProfileAPIProvider);
  }

  /**
   * Leaves userProfileAPI unset, so the caller must assign it before using the object.
   */
  public static UserProfileRetrofitAPI newUserProfileRetrofitAPI(Context context, Retrofit retrofit) {
    return new UserProfileRetrofitAPI(context, retrofit);
  }
}
