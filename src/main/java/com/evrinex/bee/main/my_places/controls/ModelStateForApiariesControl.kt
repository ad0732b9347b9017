package com.evrinex.bee.main.my_places.controls

// Saved state of the apiaries filter; built with the names of its views, read as searchName and isHidden
class ModelStateForApiariesControl(etSearchName: String?, val dateFrom: String?, val dateTo: String?, chkHide: Boolean?) {
    val searchName = etSearchName
    val isHidden = chkHide
}
