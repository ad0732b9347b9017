/*
 * Holds a selected period and optional start and end dates and times.
 */
package com.evrinex.bee.main.beehouses_online.gadgets_grafs

class ModelFilerGraphs (
        var selectedPeriod: Int?,
        var dateFrom: String?,
        var timeFrom: String?,
        var dateTo: String?,
        var timeTo: String?)
