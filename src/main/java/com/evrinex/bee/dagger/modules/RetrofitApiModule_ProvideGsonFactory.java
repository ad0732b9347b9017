/*
 * Adapts RetrofitApiModule.provideGson to Dagger's Factory: get, provideInstance and
 * proxyProvideGson each pass the call on to the module, and create binds a new factory to one
 * module. It keeps no instance, so each get asks the module again.
 */
package com.evrinex.bee.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final RetrofitApiModule module;

  public RetrofitApiModule_ProvideGsonFactory(RetrofitApiModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideInstance(module);
  }

  public static Gson provideInstance(RetrofitApiModule module) {
    return proxyProvideGson(module);
  }

  public static RetrofitApiModule_ProvideGsonFactory create(RetrofitApiModule module) {
    return new RetrofitApiModule_ProvideGsonFactory(module);
  }

  public static Gson proxyProvideGson(RetrofitApiModule instance) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
