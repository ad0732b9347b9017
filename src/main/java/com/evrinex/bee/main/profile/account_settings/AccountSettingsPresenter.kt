/*
 * Declares an empty class with no members or behaviour.
 */
package com.evrinex.bee.main.profile.account_settings

class AccountSettingsPresenter {


}
