/*
 * An empty class with no members, state or behaviour.
 */
package com.evrinex.bee.main.beehouses_online.settings.viewmodel

class SettingsGadgetsGrafsViewModel
