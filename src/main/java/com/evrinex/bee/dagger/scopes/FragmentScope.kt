/*
 * Declares a javax.inject scope annotation, kept at runtime, that Dagger can use to share one
 * instance per scoped component.
 */
package com.evrinex.bee.dagger.scopes

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
