package com.evrinex.bee.core.ui

private const val SPLASH_TIME_OUT = 1000L

const val FIRST_ENTER = "counter"
