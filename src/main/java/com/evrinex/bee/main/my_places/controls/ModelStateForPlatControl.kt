package com.evrinex.bee.main.my_places.controls

// Saved state of the plots filter
class ModelStateForPlatControl(
    val searchName: String?,
    val shape: String?,
    val dateCreated: String?,
    val dateFrom: String?,
    val dateTo: String?
)
