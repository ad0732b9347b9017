package com.evrinex.bee.main.beehouses_online.beehouses_online_gadgets_table.gadgets_table.tables.fragment

const val DEFAULT_VALUE = 0
const val HOURS = 1
const val DAY = 2
const val WEEK = 3
const val MONTH = 4
