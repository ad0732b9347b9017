package com.evrinex.bee.main.my_places.controls.my_places_controls_event

const val EXTRA_FRAGMENT_EVENTS_CONTROL = "extra_fragment"
const val VP_EVENTS_FRAGMENT = 1
const val VP_EVENTS_ARCHIVE_FRAGMENT = 2
