/*
 * Loads the user's archived apiaries and archived events, and posts each reply or error message to
 * its own LiveData.
 */
package com.evrinex.bee.main.my_places.viewpager_fragments.archive

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.PER_PAGE

// Status 2 marks an archived object or event; objects in my places are apiaries (type 1)
class VPArchivePresenter(context: Context) : BasePresenter(context) {

    /**
     * Holds either the response or the error message String, so observers must check the type.
     * postValue lets the reply arrive off the main thread.
     */
    var objects: MutableLiveData<Any> = MutableLiveData()
    var events: MutableLiveData<Any> = MutableLiveData()

    fun filterObjectsByStatus(token: String, userId: String) {
        callRequest(mapRetrofitAPI.filterObjectsByStatus(token, "createdBy", userId, 2, 1, PER_PAGE, {
            objects.postValue(it)
        }, { message, _ ->
            objects.postValue(message)
        }))
    }

    fun filterEventsByStatus(token: String, userId: String) {
        callRequest(mapRetrofitAPI.filterEventsByStatus(token, "createdBy,shapeTreatmentEvent", userId, 2, PER_PAGE, {
            events.postValue(it)
        }, { message, _ ->
            events.postValue(message)
        }))
    }
}
