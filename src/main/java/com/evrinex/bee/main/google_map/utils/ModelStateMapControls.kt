/*
 * Holds map control state: search name, objectsOrEvets flag and date range.
 */
package com.evrinex.bee.main.google_map.utils

class ModelStateMapControls(var searchName: String, var objectsOrEvets: Boolean, var dateFrom:String, var dateTo:String)
