/*
 * Declares SettingsViewModel, which has no state or behaviour.
 */
package com.evrinex.bee.main.settings.viewmodel

class SettingsViewModel {

}
