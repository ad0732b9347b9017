@file:JvmName("MeaningGrafsFiltrFragmentKt")

package com.evrinex.bee.main.beehouses_online.gadgets_grafs.grafs.fragment

const val HOURS = 1
const val DAY = 2
const val WEEK = 3
const val MONTH = 4
const val DEFAULT_VALUE = 0
