/*
 * Declares the FragmentScope child of AppComponent, which adds the BaseActivity from
 * FragmentModule to the parent's singletons and injects members into fragments and activities.
 */
package com.evrinex.bee.dagger.components

import com.evrinex.bee.core.avtivity.BaseActivity
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.dagger.modules.FragmentModule
import com.evrinex.bee.dagger.scopes.FragmentScope
import dagger.Subcomponent

@FragmentScope
@Subcomponent(
    modules = [(FragmentModule::class)]
)
interface FragmentComponent {
    fun inject(target: BaseFragment<BasePresenter>)
    fun inject(activity: BaseActivity)
}
