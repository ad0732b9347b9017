@file:JvmName("MyPlacesControlsApiariesPresenterKt")

package com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries

const val PER_PAGE = 2000
