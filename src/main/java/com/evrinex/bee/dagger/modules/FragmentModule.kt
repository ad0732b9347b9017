/*
 * Passes the activity given at construction into the fragment graph, where FragmentScope keeps one
 * BaseActivity binding per subcomponent instance.
 */
package com.evrinex.bee.dagger.modules

import com.evrinex.bee.core.avtivity.BaseActivity
import com.evrinex.bee.dagger.scopes.FragmentScope
import dagger.Module
import dagger.Provides

@Module
class FragmentModule(private val baseActivity: BaseActivity) {

    @FragmentScope
    @Provides
    fun provideBaseActivity(): BaseActivity {
        return baseActivity
    }
}
