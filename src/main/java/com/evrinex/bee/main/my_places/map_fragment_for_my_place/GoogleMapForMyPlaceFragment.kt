package com.evrinex.bee.main.my_places.map_fragment_for_my_place

const val COORDINATES_EVENT = "coordinates_event"
const val COORDINATES_OBJECT = "coordinates_object"
