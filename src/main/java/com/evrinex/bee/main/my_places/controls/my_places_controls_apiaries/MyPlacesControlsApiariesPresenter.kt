/*
 * Requests filtered apiary lists through mapRetrofitAPI and publishes each outcome to LiveData for
 * a view to observe. Both methods send identical requests and differ only in which field receives
 * the result, so two lists can update independently.
 */
package com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.response.get_objects_response.ObjectRespons

const val PER_PAGE = 2000

class MyPlacesControlsApiariesPresenter(context: Context) : BasePresenter(context) {

    /**
     * Receives an ObjectRespons on success or an error String on failure, so observers must check
     * the type before use.
     */
    var apiary: MutableLiveData<Any> = MutableLiveData()

    /**
     * Same contract as apiary, but filled only by filterApiariesForArchive.
     */
    var apiaryArchive: MutableLiveData<Any> = MutableLiveData()


    fun filterApiaries(
        token: String, status: Int?, hidden: Int?, searchForName: String?, createdBy: String?,
        dateFrom: String?, dateTo: String?, expand: String?
    ) {
        // postValue rather than setValue, so the listener may run on any thread.
        val responseListener = { response: ObjectRespons ->
            apiary.postValue(response)
        }
        val errorListener = { error: String, code: Int ->
            apiary.postValue(error)
        }

        // Page arguments are fixed at 1 and PER_PAGE.
        callRequest(
            mapRetrofitAPI.filterApiaries(
                token, hidden, 1, status, searchForName, createdBy, dateFrom,
                dateTo, expand, PER_PAGE, responseListener, errorListener
            )
        )
    }

    fun filterApiariesForArchive(
        token: String, status: Int?, hidden: Int?, searchForName: String?, createdBy: String?,
        dateFrom: String?, dateTo: String?, expand: String?
    ) {
        val responseListener = { response: ObjectRespons ->
            apiaryArchive.postValue(response)
        }
        val errorListener = { error: String, code: Int ->
            apiaryArchive.postValue(error)
        }

        callRequest(
            mapRetrofitAPI.filterApiaries(
                token, hidden, 1, status, searchForName, createdBy, dateFrom,
                dateTo, expand, PER_PAGE, responseListener, errorListener
            )
        )
    }
}
