/*
 * Adds nothing to BasePresenter; GoogleMapForMyPlaceFragment creates one in initialization.
 */
package com.evrinex.bee.main.my_places.map_fragment_for_my_place

import android.content.Context
import com.evrinex.bee.core.fragment.BasePresenter

class GoogleMapForMyPlacePresenter(context: Context) : BasePresenter(context) {
}
