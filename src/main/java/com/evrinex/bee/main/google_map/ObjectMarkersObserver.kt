/*
 * Turns a stream of map objects into cluster markers. Each onNext builds a MarkerItem whose title
 * packs the object's fields into one "^"-separated string, asks the fragment to load the type
 * icon, and appends the item to the shared pointList. When the stream ends, whether by completion
 * or error, a delayed task closes the progress bar and hands the whole list to the fragment's
 * cluster manager in one batch. Markers therefore appear together once the stream is over, not one
 * by one.
 */
package com.evrinex.bee.main.google_map

import android.os.Handler
import android.util.Log

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.google_map.utils.MarkerItem
import com.evrinex.bee.net.response.get_objects_response.ObjectModel

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ObjectMarkersObserver(
    private val fragment: GoogleMapsFragment,
    private val pointList: ArrayList<MarkerItem>
) : Observer<ObjectModel> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(item: ObjectModel) {
        // hidden 0.0 gives "public" and 1.0 gives "private"; any other value leaves that title
        // field empty, but the "^" separators keep the later fields in place.
        var hidden = ""
        if (item.hidden == 0.0) hidden = "public"
        else if (item.hidden == 1.0) hidden = "private"

        // Marker fields joined by "^"; the last two (object id, creator id) are read back on info window click
        val title = item.name.toString() + "^" + item.statusString + "^" + item.createdBy.username + "^" +
                item.description + "^" + hidden + "^" + item.duration + "^" + BASE_URL + item.type.image + "^" + item.id + "^" + item.created_by

        // Snippet "1" marks a marker built from a loaded object; markers placed with the point
        // tool carry "0".
        val point = MarkerItem(
            MarkerOptions()
                .position(LatLng(item.lat as Double, item.lng as Double))
                .title(title)
                .snippet("1")
        )
        // The icon URL is the same BASE_URL plus type image path that is packed into the title.
        fragment.loadMarkerIcon(point, BASE_URL + item.type.image)
        pointList.add(point)
    }

    override fun onError(e: Throwable) {
        // An error is treated like completion, so markers gathered before the failure are still
        // clustered and the progress bar is still dismissed.
        Log.d("myTag", e.message)
        onComplete()
    }

    override fun onComplete() {
        // After 500 ms the items are added and cluster() redraws the map; if clusterManager is
        // null, the points are not shown.
        Handler().postDelayed({
            (fragment.activity as? MainActivity)?.dismissProgressBar()
            fragment.clusterManager?.addItems(pointList)
            fragment.clusterManager?.cluster()
        }, 500)
    }
}
