@file:JvmName("GoogleMapsFragmentKt")

package com.evrinex.bee.main.google_map

const val POINT = 1
const val CIRCLE = 2
const val RECTANGLE = 3
const val POLYGONE = 4
const val DEFAULD_VALUE = 0
const val BASE_URL = "https://bee-maps.example"
