/*
 * Supplies a BaseActivity by calling FragmentModule.provideBaseActivity with no further inputs.
 * get() goes through provideInstance to proxyProvideBaseActivity, which refuses a null result. The
 * factory holds only the module, so the activity returned is whichever one that module hands back.
 */
package com.evrinex.bee.dagger.modules;

import com.evrinex.bee.core.avtivity.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideBaseActivityFactory implements Factory<BaseActivity> {
  private final FragmentModule module;

  public FragmentModule_ProvideBaseActivityFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public BaseActivity get() {
    return provideInstance(module);
  }

  public static BaseActivity provideInstance(FragmentModule module) {
    return proxyProvideBaseActivity(module);
  }

  public static FragmentModule_ProvideBaseActivityFactory create(FragmentModule module) {
    return new FragmentModule_ProvideBaseActivityFactory(module);
  }

  public static BaseActivity proxyProvideBaseActivity(FragmentModule instance) {
    // A null from provideBaseActivity causes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideBaseActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
