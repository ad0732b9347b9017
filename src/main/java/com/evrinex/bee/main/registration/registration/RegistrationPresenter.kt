/*
 * Presenter for the registration entry screen; it adds nothing to BasePresenter.
 */
package com.evrinex.bee.main.registration.registration

import android.content.Context
import com.evrinex.bee.core.fragment.BasePresenter

class RegistrationPresenter(context: Context) : BasePresenter(context)
