@file:JvmName("MyPlacesControlsApiariesFragmentKt")

package com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries

const val VP_APIARY_FRAGMENT = 1

const val VP_ARCHIVE_APIARY_FRAGMENT = 2

const val EXTRA_FRAGMENT_APIARIES_CONTROL: String = "extra_fragment"
