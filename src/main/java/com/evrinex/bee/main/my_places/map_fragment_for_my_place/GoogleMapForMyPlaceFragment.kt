/*
 * Shows one saved object as a marker, or one saved event as a circle or polygon, on a map inside
 * this fragment. newInstance stores the model under the caller's key, initialization reads both
 * keys and hands the fragment to MapReadyAction once the map is ready. showApiary and showEvents
 * need googleMap set and their model present; shapes are tagged with "^"-joined text that the
 * click listeners split. Back returns to MyPlacesFragment.
 */
package com.evrinex.bee.main.my_places.map_fragment_for_my_place

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.SphericalUtil
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.google_map.BASE_URL
import com.evrinex.bee.main.google_map.custom_info_windows.CustomInfoWindowForObjects
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.net.response.get_objects_response.ObjectModel
import com.evrinex.bee.utils.OnBackPressed
import com.torvoto.rxgooglemap.MapObservableProvider
import kotlin.math.PI
import org.json.JSONArray
import rx.subscriptions.CompositeSubscription

/**
 * Argument keys; initialization reads both, so only the model stored under the key given to
 * newInstance is non-null.
 */
const val COORDINATES_EVENT = "coordinates_event"
const val COORDINATES_OBJECT = "coordinates_object"

// One object or one event of my places on the map
class GoogleMapForMyPlaceFragment : BaseFragment<GoogleMapForMyPlacePresenter>(), OnBackPressed {
    companion object {
        @JvmStatic
        fun newInstance(key: String, e: EventModel) = GoogleMapForMyPlaceFragment().apply {
            arguments = Bundle().apply { putParcelable(key, e) }
        }

        @JvmStatic
        fun newInstance(key: String, o: ObjectModel) = GoogleMapForMyPlaceFragment().apply {
            arguments = Bundle().apply { putParcelable(key, o) }
        }
    }

    /**
     * Must be assigned before showApiary or showEvents runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var googleMap: GoogleMap
    var objectModel: ObjectModel? = null
    var eventModel: EventModel? = null
    private val subscription = CompositeSubscription()

    override fun layout(): Int = R.layout.fragment_google_map_for_my_place

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = GoogleMapForMyPlacePresenter(baseContext)
        objectModel = arguments?.getParcelable(COORDINATES_OBJECT)
        eventModel = arguments?.getParcelable(COORDINATES_EVENT)
        view.findViewById<ImageButton>(R.id.imgbtn_fragment_google_map_for_my_place_back).setOnClickListener { onBackPressed() }

        subscription.add(
            MapObservableProvider(childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)
                .getMapReadyObservable()
                .subscribe(MapReadyAction(this), MapReadyErrorLogger)
        )
    }

    // The object as a marker with its type icon; the title is the "^"-joined text CustomInfoWindowForObjects shows
    fun showApiary() {
        // Throws when the fragment was created with an event instead of an object; lat and lng
        // must be Doubles or the casts fail.
        val item = objectModel!!
        val position = LatLng(item.lat as Double, item.lng as Double)
        // Only exactly 1.0 counts as private; any other value, including null, gives public.
        val hidden = if (item.hidden == 1.0) "private" else "public"
        // None of the nine values may contain "^", or splitting the title on "^" gives shifted
        // fields.
        val marker = googleMap.addMarker(
            MarkerOptions().position(position).snippet("1").title(
                "${item.name}^${item.statusString}^${item.createdBy.username}^${item.description}^$hidden^" +
                        "${item.duration}^$BASE_URL${item.type.image}^${item.id}^${item.created_by}"
            )
        )
        googleMap.setInfoWindowAdapter(CustomInfoWindowForObjects(requireActivity()))
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
        // Until the 48 by 60 bitmap arrives and reaches MarkerIconTarget, the marker keeps the
        // map's default icon.
        Glide.with(this).asBitmap().apply(RequestOptions().override(48, 60)).load(BASE_URL + item.type.image)
            .into(MarkerIconTarget(marker))
    }

    // The event as its circle, rectangle or polygon, drawn and tagged as GoogleMapsFragment draws stored events
    fun showEvents() {
        val item = eventModel!!
        val isCircle = item.type == "circle"
        // coords: a polygon's points; a rectangle's two opposite corners; a circle's centre, then its radius
        val arr = JSONArray(item.coords.toString())
        // optJSONObject skips non-object entries, so for a circle points holds only the centre and
        // the radius stays in arr; lat and lng may be strings or numbers.
        var points = (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
            .map { LatLng(it.getString("lat").toDouble(), it.getString("lng").toDouble()) }
        // Expands two opposite corners into four, going round the rectangle: (10, 20) and (11, 21)
        // become (11, 20), (10, 20), (10, 21), (11, 21). Fewer than two points throws.
        if (item.type == "rectangle") points = listOf(
            LatLng(points[1].latitude, points[0].longitude), points[0],
            LatLng(points[0].latitude, points[1].longitude), points[1]
        )
        val radius = if (isCircle) arr.getDouble(1) else 0.0
        // Both areas are in square metres and /10000 below gives hectares: a 500 m radius gives
        // about 785,398 m², shown as "78.5" with the default locale's decimal separator.
        val area = if (isCircle) radius * radius * PI else SphericalUtil.computeArea(points)
        // chemical treatment (type 1) also carries its treatment fields
        val treatment = item.shapeTreatmentEvent
        // The event name comes first because the click listeners match on it; the three treatment
        // fields appear only when event.id is 1.0, so the text has 10 or 13 fields.
        val info = "${item.event.name}^${item.name}^${item.createdBy?.username}^${item.description}^" +
                "${item.timeStart}^${item.timeEnd}^" +
                (if (item.event.id == 1.0) "${treatment?.treatedCulture}^${treatment?.chemicalName}^${treatment?.processingType}^" else "") +
                "https://shapes.example${item.event.image}^" + String.format("%.1f", area / 10000) + "^${item.id}^${item.created_by}"
        val (stroke, fill) = when (item.event.id) {
            // Fill alpha is 100 or 90 out of 255, so the map stays visible under the shape.
            1.0 -> Color.RED to Color.argb(100, 255, 0, 0)
            2.0 -> Color.YELLOW to Color.argb(90, 255, 255, 0)
            else -> Color.GREEN to Color.argb(90, 141, 198, 57)
        }

        if (isCircle) {
            val circle = googleMap.addCircle(
                CircleOptions().center(points[0]).radius(radius).strokeColor(stroke).strokeWidth(2f).fillColor(fill)
            )
            circle.tag = info
            // Without isClickable the circle click listener is never called for this shape.
            circle.isClickable = true
        } else {
            val polygon = googleMap.addPolygon(
                PolygonOptions().addAll(points).strokeColor(stroke).strokeWidth(2f).fillColor(fill)
            )
            polygon.tag = info
            polygon.isClickable = true
        }
        // Empty coords throw here; for a rectangle the camera centres on the built corner, not the
        // first stored one.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points[0], 15f))
    }

    override fun onBackPressed() {
        // If fragmentManager is null nothing is replaced, yet the main toolbar is still made
        // visible.
        fragmentManager?.beginTransaction()?.replace(R.id.frame_container, MyPlacesFragment())?.commit()
        (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the map-ready subscription so its callback cannot reach a destroyed fragment.
        subscription.unsubscribe()
    }
}
