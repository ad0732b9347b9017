/*
 * Sets the userProfileAPI field of an existing UserProfileRetrofitAPI. injectMembers pulls the
 * value from the provider stored at construction. The static injectUserProfileAPI takes the value
 * as an argument, which lets the factory reuse it right after building the object.
 */
package com.evrinex.bee.net;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserProfileRetrofitAPI_MembersInjector
    implements MembersInjector<UserProfileRetrofitAPI> {
  private final Provider<UserProfileAPI> userProfileAPIProvider;

  public UserProfileRetrofitAPI_MembersInjector(
      Provider<UserProfileAPI> userProfileAPIProvider) {
    this.userProfileAPIProvider = userProfileAPIProvider;
  }

  public static MembersInjector<UserProfileRetrofitAPI> create(
      Provider<UserProfileAPI> userProfileAPIProvider) {
    return new UserProfileRetrofitAPI_MembersInjector(userProfileAPIProvider);
  }

  @Override
  public void injectMembers(UserProfileRetrofitAPI instance) {
    // Asks the provider on every call, so injecting twice may assign a different object.
    injectUserProfileAPI(instance, userProfileAPIProvider.get());
  }

  public static void injectUserProfileAPI(
      UserProfileRetrofitAPI instance, UserProfileAPI userProfileAPI) {
    // Plain field assignment, so the field must be reachable from this package.
    instance.userProfileAPI = userProfileAPI;
  }
}
