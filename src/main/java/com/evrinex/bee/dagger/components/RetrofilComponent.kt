/*
 * Declares a subcomponent under RetrofitScope built from RetrofitApiModule, with no inject or
 * provision methods.
 */
package com.evrinex.bee.dagger.components

import com.evrinex.bee.dagger.modules.RetrofitApiModule
import com.evrinex.bee.dagger.scopes.RetrofitScope
import dagger.Subcomponent

@RetrofitScope
@Subcomponent(
    modules = [(RetrofitApiModule::class)]
)
interface RetrofilComponent
