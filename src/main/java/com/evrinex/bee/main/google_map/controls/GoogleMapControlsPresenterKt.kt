@file:JvmName("GoogleMapControlsPresenterKt")

package com.evrinex.bee.main.google_map.controls

const val PER_PAGE = 2000
