package com.evrinex.bee.main.my_places.controls

// Saved state of the events filter
class ModelStateForEventControl(
    val searchName: String?,
    val type: String?,
    val shape: String?,
    val dateCreated: String?,
    val dateFrom: String?,
    val dateTo: String?
)
