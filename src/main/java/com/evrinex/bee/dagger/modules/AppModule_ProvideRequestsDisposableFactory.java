/*
 * Supplies a CompositeDisposable by calling AppModule.provideRequestsDisposable, which takes no
 * inputs. get() passes through provideInstance to proxyProvideRequestsDisposable. This factory
 * keeps no instance of its own, so whether callers share one disposable depends only on what the
 * module returns.
 */
package com.evrinex.bee.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

public final class AppModule_ProvideRequestsDisposableFactory implements Factory<CompositeDisposable> {
  private final AppModule module;

  public AppModule_ProvideRequestsDisposableFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return provideInstance(module);
  }

  public static CompositeDisposable provideInstance(AppModule module) {
    return proxyProvideRequestsDisposable(module);
  }

  public static AppModule_ProvideRequestsDisposableFactory create(AppModule module) {
    return new AppModule_ProvideRequestsDisposableFactory(module);
  }

  /**
   * A null from the module triggers a NullPointerException with this message.
   */
  public static CompositeDisposable proxyProvideRequestsDisposable(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideRequestsDisposable(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
