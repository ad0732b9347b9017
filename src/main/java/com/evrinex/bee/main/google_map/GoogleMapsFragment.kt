/*
 * Shows a hybrid Google map where objects appear as clustered markers and events appear as colored
 * circles and polygons. The user can also draw new circles, rectangles and freehand polygons by
 * touch, and picks a role that decides which drawing tools are visible. Control starts in
 * initialization, which waits for the map; setUpCluster then wires the map listeners, loads events
 * (drawn by addShapes through drawCircle and drawPolygon) and loads objects (handed on by
 * addAllItem). Tool buttons set selectedShape, and onSelectShape attaches one of three touch
 * listeners that share fields such as firstLoc, center, radius and firstPoint to turn finger
 * motion into shapes. Event shapes carry a caret-joined text tag that click handlers split to open
 * an info window, while user-drawn shapes carry plain tags that open a confirm dialog leading to a
 * new event screen.
 */
package com.evrinex.bee.main.google_map

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import at.markushi.ui.CircleButton
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.R
import com.evrinex.bee.core.arch.DialogCustomListView
import com.evrinex.bee.core.arch.DialogDataAdapter
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.google_map.custom_info_windows.CustomInfoWindowForChemical
import com.evrinex.bee.main.google_map.custom_info_windows.CustomInfoWindowForFlowers
import com.evrinex.bee.main.google_map.custom_info_windows.CustomInfoWindowForObjects
import com.evrinex.bee.main.google_map.new_event.GoogleMapNewEventFragment
import com.evrinex.bee.main.google_map.new_object.GoogleMapNewObjectFragment
import com.evrinex.bee.main.google_map.utils.MarkerItem
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.net.response.get_events_response.EventRespons
import com.evrinex.bee.net.response.get_objects_response.ObjectModel
import com.evrinex.bee.net.response.get_objects_response.ObjectRespons
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO
import com.torvoto.rxgooglemap.MapObservableProvider
import io.paperdb.Paper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.math.PI
import kotlin.math.roundToInt
import quaririx.com.masterovik.utils.observe
import quaririx.com.urger.ApplicationLanguageHelper
import org.json.JSONArray
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions

/**
 * Values of selectedShape for each drawing tool. DEFAULD_VALUE (0) means no tool is active, and
 * pressing an active tool's button again returns to it.
 */
const val POINT = 1
const val CIRCLE = 2
const val RECTANGLE = 3
const val POLYGONE = 4
const val DEFAULD_VALUE = 0
const val BASE_URL = "https://bee-maps.example"

/**
 * Serves as the cluster item click target for object markers and as the click target of the role
 * picker list, so both callbacks land in this fragment.
 */
class GoogleMapsFragment : BaseFragment<GoogleMapsPresenter>(), ClusterManager.OnClusterItemClickListener<MarkerItem>, DialogDataAdapter.RecyclerViewItemClickListener {

    override fun layout(): Int = R.layout.fragment_google_maps

    /**
     * Drops the map-ready subscription held in subscription, so its callback cannot run after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscription.unsubscribe()
    }

    /**
     * Tool buttons. checkRole decides which of them are shown, and onSelectShape colors the active
     * one.
     */
    internal lateinit var imgBtnMapPoint: CircleButton
    internal lateinit var imgBtnMapRectangle: CircleButton
    internal lateinit var imgBtnMapCircle: CircleButton
    internal lateinit var imgBtnMapPolyline: CircleButton

    /**
     * Kept so onClusterItemClick can look up the rendered Marker for a MarkerItem.
     */
    private lateinit var render: MyClusterRenderer
    /**
     * Refreshed from googleMap on every touch event, although the coordinate conversions read
     * googleMap.projection directly.
     */
    internal lateinit var projection: Projection
    /**
     * Assigned only in the map-ready callback, so any listener or method that touches it earlier
     * fails with an uninitialized lateinit error.
     */
    internal lateinit var googleMap: GoogleMap
    /**
     * Created in setUpCluster and null until the map is ready, which the ?. calls tolerate.
     */
    internal var clusterManager: ClusterManager<MarkerItem>? = null
    internal lateinit var coordinates: LatLng
    /**
     * Holds the last bitmap Glide delivered in loadMarkerIcon; each load overwrites it.
     */
    var bitmap: Bitmap? = null

    val TAG = "google_maps_ragment"
    val LOG_TAG = "myLogs"

    /**
     * Options of the circle being drawn by touch, rebuilt on every drawCircle(null).
     */
    private lateinit var rectOptions: CircleOptions
    /**
     * Last circle drawn from a server event. circleNew is the last circle drawn by touch, and it
     * is the one removed before each redraw during a drag.
     */
    private var circle: Circle? = null
    internal var circleNew: Circle? = null
    private var isDrawMarker = false
    /**
     * True only while the circle tool is selected. onSelectShape sets it and touch-up in the
     * circle listener clears it, which also makes that listener stop reporting touches as handled.
     */
    private var isDrawCircle = false
    /**
     * Distance in meters from Location.distanceTo. The circle tool uses it as the radius; the
     * polygon tool uses it as the distance from the start point.
     */
    private var radius: Double = 0.0
    /**
     * Circle center: the touch-down point while drawing, or the event's lat/lng when drawing a
     * server event.
     */
    private var center: LatLng? = null

    /**
     * Opposite corners of the rectangle being drawn. firstLoc is set on touch-down and secondLoc
     * on each move, and drawPolygon(null) needs both to be set.
     */
    internal lateinit var firstLoc: LatLng
    internal lateinit var secondLoc: LatLng
    /**
     * Last touch position, converted to map coordinates by the touch listeners.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * The info window close listener sets these on the first close of a chemical (snippet 3) or
     * flower (snippet 4) helper marker. While a flag is true, every later close of that kind
     * removes the helper marker.
     */
    private var isChemicalWindow = false
    private var isFlowerWindow = false

    /**
     * Latest object and event lists, taken from the Paper cache or from the presenter.
     */
    var objects: ArrayList<ObjectModel> = arrayListOf()
    var events: ArrayList<EventModel> = arrayListOf()

    /**
     * Every preview segment drawn by the polygon tool, kept so all of them can be removed when the
     * shape closes or the tool changes.
     */
    internal var polylineList: MutableList<Polyline> = ArrayList()
    /**
     * Four corners of the touch rectangle, rebuilt on every drawPolygon(null).
     */
    private var polygonList: MutableList<LatLng> = ArrayList()
    private lateinit var polygonOptions: PolygonOptions
    /**
     * Last polygon drawn from a server event; polygonNew is the last one drawn by touch.
     */
    private var polygon: Polygon? = null
    internal var polygonNew: Polygon? = null
    /**
     * Latest preview segment of the polygon tool. It is removed on the next move, so only one
     * rubber-band line follows the finger.
     */
    internal var polyline: Polyline? = null
    /**
     * firstPoint is the first vertex of the polygon being drawn and the target for closing it.
     * nextPoint is the current finger position, snapped to firstPoint when close enough.
     */
    private var firstPoint: LatLng? = null
    private var nextPoint: LatLng? = null
    /**
     * Last committed vertex. While it is null, preview segments start at firstPoint; afterwards
     * they start here.
     */
    internal var tmpPoint: LatLng? = null
    /**
     * Closing distance in meters. A finger within 50 m of the first vertex snaps to it: 30 m away
     * gives nextPoint = firstPoint, while 60 m away does not.
     */
    private val AUTO_CAPTURE = 50.0
    private var isDrawPolyline = false
    private var isDrawRectangle = false

    /**
     * Committed vertices of the polygon being drawn, in order. A polygon is built from them once
     * more than two exist and a stroke ends within AUTO_CAPTURE of the start.
     */
    internal var polylinePointList: MutableList<LatLng> = ArrayList()

    /**
     * Reused Location pair whose distanceTo gives the distance in meters between two touch-derived
     * points.
     */
    internal var locationA: Location? = Location("pointA")
    internal var locationB: Location? = Location("pointB")

    /**
     * Currently active tool, one of the shape constants above.
     */
    internal var selectedShape = DEFAULD_VALUE

    /**
     * Wraps the map fragment so the map-ready event can be subscribed to.
     */
    private var mapObservableProvider: MapObservableProvider? = null

    /**
     * Role picker dialog. It is shown only when no user role is stored yet, and clickOnItem
     * dismisses it.
     */
    private var customDialog: DialogCustomListView? = null
    /**
     * Role flags sent to the presenter in clickOnItem. Both stay false until a role label is
     * chosen.
     */
    private var isBeekeeper: Boolean = false
    private var isFarmer: Boolean = false

    private val meaning = "meaning"
    /**
     * Role labels shown in the picker, in the same order as imagesItems, so entry i pairs label i
     * with image i. clickOnItem matches a choice against these same localized strings, so the
     * texts must stay identical.
     */
    private var textItems = arrayOf(
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.beekeeper),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.farmer),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.beekeeper_farmer)
    )
    private var imagesItems =
        intArrayOf(R.drawable.beekeeper, R.drawable.agrarian, R.drawable.beekeeper_agrarian)

    /**
     * Holds the map-ready subscription; onDestroy unsubscribes it.
     */
    var subscription: CompositeSubscription = Subscriptions.from()

    /**
     * Runs setup in this order: creates the presenter, finds the tool buttons and stores the
     * language. It then shows the role picker or applies the stored role, shows the progress bar,
     * and finally waits for the map before wiring any map behaviour.
     */
    override fun initialization(view: View, isFirstInit: Boolean) {

        presenter = GoogleMapsPresenter(baseContext)

        imgBtnMapPoint = view.findViewById<View>(R.id.img_btn_map_point) as CircleButton
        imgBtnMapCircle = view.findViewById<View>(R.id.img_btn_map_circle) as CircleButton
        imgBtnMapRectangle = view.findViewById<View>(R.id.img_btn_map_rectangle) as CircleButton
        imgBtnMapPolyline = view.findViewById<View>(R.id.img_btn_map_polyline) as CircleButton

        val profileSettings = PaperIO.profile.profileSettings
        val language = profileSettings?.locale.toString()

        // Writes language_app from the profile locale when a user_profile entry exists; otherwise
        // it writes a fixed default.
        if (Paper.book().exist("user_profile")){
            Paper.book().write("language_app", language)
        }else{
            Paper.book().write("language_app", "ru-Ru")
        }

        // Without a stored user_role, the picker is shown and the buttons keep their layout
        // visibility until a role is chosen. With a stored role, checkRole applies it at once.
        if(!Paper.book().exist("user_role")){
            showItems()
        }else{
            checkRole()
        }


        (activity as MainActivity).showProgressBar()

        // A missing or differently typed map fragment becomes null through as? and is still handed
        // to the provider.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
        mapObservableProvider = MapObservableProvider(mapFragment)

        // The map-ready callback is the only place googleMap is assigned, so setUpCluster and
        // every later map call depend on it having fired. Errors go to MapReadyErrorLogger.
        subscription.add(mapObservableProvider!!.getMapReadyObservable().subscribe(
            { googleMap ->
                this.googleMap = googleMap
                setUpCluster()
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID)

                val uiSettings = googleMap.uiSettings
                // With rotate gestures off, user gestures never change the map bearing.
                uiSettings.isRotateGesturesEnabled = false
            },
            MapReadyErrorLogger
        ))

        // The point tool's behaviour lives in PointToolClickListener, which receives this
        // fragment.
        imgBtnMapPoint.setOnClickListener(PointToolClickListener(this))

        // Each shape button clears any map click listener and then toggles its tool. For example,
        // pressing the polygon button when selectedShape is 4 returns it to 0, and with any other
        // value it becomes 4. onSelectShape then applies the change.
        imgBtnMapPolyline.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                googleMap.setOnMapClickListener(null)

                selectedShape = if (selectedShape == POLYGONE) {
                    DEFAULD_VALUE
                } else {
                    POLYGONE
                }
                onSelectShape()
            }
        })

        imgBtnMapRectangle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                googleMap.setOnMapClickListener(null)

                selectedShape = if (selectedShape == RECTANGLE) {
                    DEFAULD_VALUE
                } else {
                    RECTANGLE
                }

                onSelectShape()
            }
        })

        imgBtnMapCircle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                googleMap.setOnMapClickListener(null)

                selectedShape = if (selectedShape == CIRCLE) {
                    DEFAULD_VALUE
                } else {
                    CIRCLE
                }
                onSelectShape()
            }
        })
    }

    /**
     * Called once from the map-ready callback. It positions the camera, builds the cluster manager
     * and renderer, and registers every map click, close and camera listener. It then loads events
     * and objects, either from the Paper cache or from the presenter.
     */
    private fun setUpCluster() {

        // Fixed start position, shown at zoom level 5 before any data loads.
        val initialPlace = LatLng(50.431782, 30.516382)
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(initialPlace, 5f))

        // The cluster manager receives camera-idle and marker-click events from the map. This lets
        // it recluster after the camera moves and route item clicks to onClusterItemClick.
        clusterManager = ClusterManager(baseContext, googleMap)
        render = MyClusterRenderer(baseContext, googleMap, clusterManager!!)
        clusterManager?.renderer = render
        clusterManager?.setOnClusterItemClickListener(this)
        googleMap.setOnCameraIdleListener(clusterManager)
        googleMap.setOnMarkerClickListener(clusterManager)
        // Info window clicks are handled by MarkerInfoWindowClickListener, which receives this
        // fragment.
        googleMap.setOnInfoWindowClickListener(MarkerInfoWindowClickListener(this))

        // Only the invisible helper markers carry snippet 3 or 4. The first close of each kind
        // only sets its flag and leaves the marker in place; every later close of that kind
        // removes the marker. The flags are never reset in this class.
        googleMap.setOnInfoWindowCloseListener(object : GoogleMap.OnInfoWindowCloseListener {
            override fun onInfoWindowClose(marker: Marker) {
                if (marker.snippet == "3") {
                    if (isChemicalWindow) {
                        marker.remove()
                    } else {
                        isChemicalWindow = true
                    }
                }
                if (marker.snippet == "4") {
                    if (isFlowerWindow) {
                        marker.remove()
                    } else {
                        isFlowerWindow = true
                    }
                }
            }
        })

        // User-drawn polygons carry the plain tags rectangle or polygon and open the confirm
        // dialog. Event polygons carry the caret-joined tag built in drawPolygon. The !! relies on
        // every clickable polygon having a tag, which each polygon added here has.
        googleMap.setOnPolygonClickListener(object : GoogleMap.OnPolygonClickListener {
            override fun onPolygonClick(polygone: Polygon) {

                when {
                    polygone.tag?.equals("rectangle")!! -> {
                        showDialogForPolygons(this@GoogleMapsFragment, polygone, "rectangle")
                    }
                    polygone.tag?.equals("polygon")!! -> {
                        showDialogForPolygons(this@GoogleMapsFragment, polygone, "polygon")
                    }
                    else -> {
                        // The tag's first caret-separated field is the event name, which chooses
                        // the info window adapter. Tags with any other first field show nothing.
                        val fragment = polygone.tag.toString().split("^")

                        if (fragment[0] == "chemical treatment") {
                            googleMap.setInfoWindowAdapter(CustomInfoWindowForChemical(context as Activity))
                            // Polygons have no info window of their own, so a fully transparent
                            // marker at the first vertex hosts it. Its title carries the whole tag
                            // for the adapter, and its snippet marks it for the close listener.
                            val windowForPolygone = googleMap.addMarker(
                                MarkerOptions()
                                    .alpha(0.0f)
                                    .infoWindowAnchor(0.6f, 1f)
                                    .position(polygone.points[0])
                                    .title(polygone.tag.toString())
                                    .snippet("3")
                            )
                            windowForPolygone.showInfoWindow()
                        } else if (fragment[0] == "melliferous flowering" || fragment[0] == "участок земли") {
                            googleMap.setInfoWindowAdapter(CustomInfoWindowForFlowers(context as Activity))
                            val windowForPolygone = googleMap.addMarker(
                                MarkerOptions()
                                    .alpha(0.0f)
                                    .infoWindowAnchor(0.6f, 1f)
                                    .position(polygone.points[0])
                                    .title(polygone.tag.toString())
                                    .snippet("4")
                            )
                            windowForPolygone.showInfoWindow()
                        }

                    }
                }
            }
        })

        // Uses the same routing as polygons. The plain circle tag opens the confirm dialog; a
        // caret-joined event tag opens an info window on a transparent marker at the circle
        // center.
        googleMap.setOnCircleClickListener(object : GoogleMap.OnCircleClickListener {
            override fun onCircleClick(circle: Circle) {

                if (circle.tag?.equals("circle")!!) {

                    showDialogForCircle(this@GoogleMapsFragment, circle)

                } else {
                    val fragment = circle.tag.toString().split("^")

                    if (fragment[0] == "chemical treatment") {
                        googleMap.setInfoWindowAdapter(CustomInfoWindowForChemical(context as Activity))
                        val windowForPolygone = googleMap.addMarker(
                            MarkerOptions()
                                .alpha(0.0f)
                                .infoWindowAnchor(0.6f, 1f)
                                .position(circle.center)
                                .title(circle.tag.toString())
                                .snippet("3")
                        )
                        windowForPolygone.showInfoWindow()
                    } else if (fragment[0] == "melliferous flowering" || fragment[0] == "участок земли") {
                        googleMap.setInfoWindowAdapter(CustomInfoWindowForFlowers(context as Activity))
                        val windowForPolygone = googleMap.addMarker(
                            MarkerOptions()
                                .alpha(0.0f)
                                .infoWindowAnchor(0.6f, 1f)
                                .position(circle.center)
                                .title(circle.tag.toString())
                                .snippet("4")
                        )
                        windowForPolygone.showInfoWindow()
                    }
                }
            }
        })

        // Tapping a cluster zooms toward it by two levels rounded down: zoom 7.4 becomes
        // floor(9.4) = 9. Returning true suppresses the default cluster handling.
        clusterManager!!.setOnClusterClickListener(object : ClusterManager.OnClusterClickListener<MarkerItem> {
            override fun onClusterClick(cluster: Cluster<MarkerItem>): Boolean {

                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, Math.floor((googleMap.cameraPosition.zoom + 2).toDouble()).toFloat()))
                return true
            }
        })

        // events_list works as a one-shot cache. If present, it is drawn and then deleted, so the
        // next setup asks the presenter. Otherwise events are requested with createdBy and
        // shapeTreatmentEvent included.
        if (Paper.book().exist("events_list")) {
            events = PaperIO.listEvents.data
            addShapes(events)
            Paper.book().delete("events_list")
        } else {
            presenter.getEvents(PaperIO.token, "createdBy,shapeTreatmentEvent")
        }

        // addItems clears the map, but addShapes delivers its items on a later main-thread pass
        // from a computation thread. Cached event shapes are therefore still drawn after that
        // clear.
        addItems()

        // Server results are also drawn through addShapes, without removing shapes drawn earlier.
        // A String result is shown as an error message.
        presenter.events.observe(this, {
            when (it) {
                is EventRespons -> {
                    events = it.data
                    addShapes(events)
                }
                is String -> onSnackError(view!!, it)
            }
        })
    }

    /**
     * Clears all map shapes and cluster items, then fills markers from the objects_list one-shot
     * cache or from the presenter.
     */
    private fun addItems() {
        googleMap.clear()
        clusterManager?.clearItems()

        if (Paper.book().exist("objects_list")) {
            objects = PaperIO.listObjects.data
            addAllItem(objects)
            if (objects.isEmpty()) (activity as MainActivity).dismissProgressBar()
            (activity as MainActivity).dismissProgressBar()
            Paper.book().delete("objects_list")
        } else {
            // The observer is registered each time this branch runs. Here the progress bar is
            // dismissed only when the list is empty, and a String result is shown as an error.
            presenter.getObjects(PaperIO.token, "createdBy")
            presenter.objects.observe(this, {
                when (it) {
                    is ObjectRespons -> {
                        objects = it.data
                        addAllItem(objects)
                    }
                }
                if (objects.isEmpty()) (activity as MainActivity).dismissProgressBar()
                when (it) {
                    is String -> view?.let { it1 -> onSnackError(it1, it) }
                }
            })
        }
    }

    /**
     * Emits the events from a computation thread and handles each one on the main thread, where
     * the map calls are made. Type circle goes to drawCircle, polygon and rectangle go to
     * drawPolygon, and other types are skipped. Completion reclusters the markers; errors are only
     * logged.
     */
    private fun addShapes(items: ArrayList<EventModel>) {
        Observable.fromIterable(items)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<EventModel> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(eventModel: EventModel) {
                    when {
                        eventModel.type == "circle" -> {
                            drawCircle(eventModel)
                        }
                        eventModel.type == "polygon" -> {
                            drawPolygon(eventModel)
                        }
                        eventModel.type == "rectangle" -> {
                            drawPolygon(eventModel)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.d("myTag", e.message)
                }

                override fun onComplete() {
                    clusterManager?.cluster()
                }
            })
    }

    /**
     * Streams objects the same way and hands them to ObjectMarkersObserver, together with the
     * fragment and a fresh shared list.
     */
    private fun addAllItem(items: ArrayList<ObjectModel>) {

        val item = ArrayList<MarkerItem>()

        Observable.fromIterable(items)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ObjectMarkersObserver(this, item))
    }

    /**
     * Loads the image at url as a 48 by 60 pixel bitmap and, once it is ready, sets it as the
     * item's icon. The renderer copies getIcon into the marker options before a cluster item is
     * drawn. Nothing happens when the load is cleared.
     */
    fun loadMarkerIcon(marker: MarkerItem, url: String) {
        Glide.with(baseActivity as FragmentActivity)
            .asBitmap()
            .apply(RequestOptions().override(48, 60))
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    bitmap = resource
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Shows the full-screen role picker with a transparent background. Touching outside dismisses
     * it, which leaves the role unset.
     */
    private fun showItems() {

        val customAdapter = DialogDataAdapter(meaning, textItems, imagesItems, this)
        customDialog = activity?.let { DialogCustomListView(it, customAdapter) }
        customDialog?.show()
        customDialog
            ?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        customDialog
            ?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        customDialog
            ?.setCanceledOnTouchOutside(true)
    }

    /**
     * Applies selectedShape. It abandons an unfinished polygon by removing its preview lines and
     * vertices, and sets the three draw flags so only the chosen tool's flag is true. It then
     * attaches the matching touch listener to the map's frame and highlights the active button,
     * resetting the others to color 0.
     */
    internal fun onSelectShape() {

        // Runs only while a polygon was in progress. The flag is recomputed from selectedShape
        // just below in any case.
        if (isDrawPolyline && polylineList.isNotEmpty()) {
            for (polyItem in polylineList) {
                polyItem.remove()
            }
            polylinePointList.clear()
            firstPoint = null
            tmpPoint = null

            isDrawPolyline = !isDrawPolyline
        }
        isDrawCircle = selectedShape == CIRCLE
        isDrawRectangle = selectedShape == RECTANGLE
        isDrawPolyline = selectedShape == POLYGONE
        when (selectedShape) {
            // The point tool attaches no touch listener here.
            POINT -> {
                imgBtnMapPoint.setColor(ContextCompat.getColor(this.context!!, R.color.colorAccent))
                imgBtnMapCircle.setColor(0)
                imgBtnMapRectangle.setColor(0)
                imgBtnMapPolyline.setColor(0)
            }
            CIRCLE -> {
                val layout = view?.findViewById<FrameLayout>(R.id.fram_map)
                layout?.setOnTouchListener(DrawCircleListenerImpl())

                imgBtnMapPoint.setColor(0)
                imgBtnMapCircle.setColor(ContextCompat.getColor(this.context!!, R.color.colorAccent))
                imgBtnMapRectangle.setColor(0)
                imgBtnMapPolyline.setColor(0)
            }
            RECTANGLE -> {
                val layout = view?.findViewById<FrameLayout>(R.id.fram_map)
                layout?.setOnTouchListener(DrawRectangleListenerImpl())

                imgBtnMapPoint.setColor(0)
                imgBtnMapCircle.setColor(0)
                imgBtnMapRectangle.setColor(ContextCompat.getColor(this.context!!, R.color.colorAccent))
                imgBtnMapPolyline.setColor(0)
            }
            POLYGONE -> {
                val layout = view?.findViewById<FrameLayout>(R.id.fram_map)
                layout?.setOnTouchListener(DrawPolylineListenerImpl())

                imgBtnMapPoint.setColor(0)
                imgBtnMapCircle.setColor(0)
                imgBtnMapRectangle.setColor(0)
                imgBtnMapPolyline.setColor(ContextCompat.getColor(this.context!!, R.color.colorAccent))
            }
            else -> {
                imgBtnMapPoint.setColor(0)
                imgBtnMapCircle.setColor(0)
                imgBtnMapRectangle.setColor(0)
                imgBtnMapPolyline.setColor(0)
            }
        }
    }

    /**
     * Shows the point tool to beekeepers, the three shape tools to farmers, and all four tools to
     * users who hold both roles. With no role, the layout visibility stays as it is.
     */
    private fun checkRole() {
        when (PaperIO.userRole) {
            UserRole.BEEKEEPER -> {
                imgBtnMapPoint.visibility = View.VISIBLE
                imgBtnMapCircle.visibility = View.GONE
                imgBtnMapRectangle.visibility = View.GONE
                imgBtnMapPolyline.visibility = View.GONE
            }
            UserRole.FARMER -> {
                imgBtnMapPoint.visibility = View.GONE
                imgBtnMapCircle.visibility = View.VISIBLE
                imgBtnMapRectangle.visibility = View.VISIBLE
                imgBtnMapPolyline.visibility = View.VISIBLE
            }
            UserRole.BEEKEEPER_FARMER -> {
                imgBtnMapPoint.visibility = View.VISIBLE
                imgBtnMapCircle.visibility = View.VISIBLE
                imgBtnMapRectangle.visibility = View.VISIBLE
                imgBtnMapPolyline.visibility = View.VISIBLE
            }
            null -> {}
        }
    }

    /**
     * Snippet 0 marks an item that asks to confirm a new object; snippet 1 opens the object info
     * window on its rendered marker. Returning true stops the default marker click. The !!
     * requires a non-null item with a snippet.
     */
    override fun onClusterItemClick(markerItem: MarkerItem?): Boolean {

        if (markerItem?.snippet?.equals("0")!!) {
            showDialogForObjects(this, markerItem)
        } else if (markerItem.snippet == "1") {
            val marker: Marker? = render.getMarker(markerItem)
            googleMap.setInfoWindowAdapter(CustomInfoWindowForObjects(context as Activity))
            marker?.showInfoWindow()
        }
        return true
    }

    /**
     * Non-cancelable confirm dialog. No removes the item from the cluster manager and reclusters.
     * Yes replaces the main container with the new-object screen for the item's position and hides
     * the main toolbar, which is found through the passed fragment's view.
     */
    private fun showDialogForObjects(activity: Fragment, markerItem: MarkerItem?) {
        val dialog = Dialog(this.activity)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_confirm)
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val btnCorrectlyMarkerNo = dialog.findViewById<Button>(R.id.btn_correctly_marker_no)
            .findViewById<Button>(R.id.btn_correctly_marker_no)
        val btnCorrectlyMarkerYes = dialog.findViewById<Button>(R.id.btn_correctly_marker_yes)
            .findViewById<Button>(R.id.btn_correctly_marker_yes)
        btnCorrectlyMarkerNo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clusterManager?.removeItem(markerItem)
                clusterManager?.cluster()
                dialog.dismiss()
            }
        })
        btnCorrectlyMarkerYes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val fragment =
                    GoogleMapNewObjectFragment.newInstance("LatLng", markerItem!!.position)
                fragmentManager?.beginTransaction()
                    ?.replace(R.id.frame_container, fragment)
                    ?.commit()
                val appBar = activity.view!!.findViewById<View>(R.id.app_bar_layout)
                val toolBar = appBar?.findViewById<Toolbar>(R.id.toolbar_main_drawer)
                toolBar?.visibility = View.GONE
                dialog.dismiss()
            }
        })
    }

    /**
     * Same confirm dialog for a drawn polygon. No is handled by RemovePolygonClickListener. Yes
     * opens the new event screen with a copy of the polygon's points and its type, rectangle or
     * polygon.
     */
    private fun showDialogForPolygons(activity: Fragment, polygone: Polygon, type: String) {
        val dialog = Dialog(this.activity)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_confirm)
        dialog.show()
        Log.d("myLogs", polygone.points.size.toString())

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val btnCorrectlyMarkerNo = dialog.findViewById<Button>(R.id.btn_correctly_marker_no)
            .findViewById<Button>(R.id.btn_correctly_marker_no)
        val btnCorrectlyMarkerYes = dialog.findViewById<Button>(R.id.btn_correctly_marker_yes)
            .findViewById<Button>(R.id.btn_correctly_marker_yes)
        btnCorrectlyMarkerNo.setOnClickListener(RemovePolygonClickListener(polygone, dialog))
        btnCorrectlyMarkerYes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val fragment = GoogleMapNewEventFragment.newInstance("listPoints", "typeShape",
                    ArrayList(polygone.points), type)
                fragmentManager?.beginTransaction()
                    ?.replace(R.id.frame_container, fragment)
                    ?.commit()
                val appBar = activity.view!!.findViewById<View>(R.id.app_bar_layout)
                val toolBar = appBar?.findViewById<Toolbar>(R.id.toolbar_main_drawer)
                toolBar?.visibility = View.GONE
                dialog.dismiss()
            }
        })
    }

    /**
     * Same confirm dialog for a drawn circle. Yes passes its center, its radius in meters and the
     * type circle to the new event screen.
     */
    private fun showDialogForCircle(activity: Fragment, circle: Circle) {
        val dialog = Dialog(this.activity)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_confirm)
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val btnCorrectlyMarkerNo = dialog.findViewById<Button>(R.id.btn_correctly_marker_no)
            .findViewById<Button>(R.id.btn_correctly_marker_no)
        val btnCorrectlyMarkerYes = dialog.findViewById<Button>(R.id.btn_correctly_marker_yes)
            .findViewById<Button>(R.id.btn_correctly_marker_yes)
        btnCorrectlyMarkerNo.setOnClickListener(RemoveCircleClickListener(circle, dialog))
        btnCorrectlyMarkerYes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                val typeShape = "circle"
                val fragment = GoogleMapNewEventFragment.newInstance("LatLng", "radius", "typeShape", circle.center, circle.radius, typeShape)
                fragmentManager?.beginTransaction()
                    ?.replace(R.id.frame_container, fragment)
                    ?.commit()
                val appBar = activity.view!!.findViewById<View>(R.id.app_bar_layout)
                val toolBar = appBar?.findViewById<Toolbar>(R.id.toolbar_main_drawer)
                toolBar?.visibility = View.GONE

                dialog.dismiss()
            }
        })
    }

    /**
     * Polygon tool, where each finger stroke adds one vertex. Touch-down records the start once,
     * each move redraws a rubber-band segment from the last vertex, and touch-up commits the
     * vertex, closing the shape when the stroke ends near the start.
     */
    private inner class DrawPolylineListenerImpl : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            val x = event?.x
            val y = event?.y
            val xCoordinate = x?.roundToInt()
            val yCoordinate = y?.roundToInt()

            // Each event's screen position is rounded to whole pixels and converted to map
            // coordinates with the current projection.
            projection = googleMap.projection

            val coordinate = if (xCoordinate != null && yCoordinate != null) {
                Point(xCoordinate, yCoordinate)
            } else null
            val latLng = googleMap.projection.fromScreenLocation(coordinate)

            latitude = latLng.latitude
            longitude = latLng.longitude

            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Only the first touch-down of a shape records the start; later strokes
                    // continue from tmpPoint.
                    if (firstPoint == null && isDrawPolyline) {
                        firstPoint = LatLng(latitude, longitude)
                        polylinePointList.add(firstPoint!!)
                    }
                    Log.d(LOG_TAG, polylinePointList.size.toString())
                }
                MotionEvent.ACTION_MOVE -> {
                    // Removes the previous preview, so only one segment follows the finger.
                    if (polyline != null && isDrawPolyline) polyline!!.remove()
                    nextPoint = LatLng(latitude, longitude)

                    locationA?.latitude = firstPoint!!.latitude
                    locationA?.longitude = firstPoint!!.longitude
                    locationB?.latitude = nextPoint!!.latitude
                    locationB?.longitude = nextPoint!!.longitude

                    // Distance is always measured to the first vertex, not to the last committed
                    // one.
                    radius = locationA?.distanceTo(locationB)?.toDouble()!!

                    // close the shape when the finger comes back near the starting point
                    if (radius <= AUTO_CAPTURE) nextPoint = firstPoint!!

                    // The new preview is also kept in polylineList, so every line can be removed
                    // when the shape closes.
                    drawPolyline()

                    polylineList.add(polyline!!)
                }
                MotionEvent.ACTION_UP -> {
                    // A touch-down followed by touch-up with no move leaves nextPoint null, which
                    // abandons the whole shape.
                    if (nextPoint == null) {
                        polylinePointList.clear()
                        isDrawPolyline = false
                        firstPoint = null
                        tmpPoint = null
                    } else {
                        nextPoint?.let { polylinePointList.add(it) }
                        tmpPoint = nextPoint
                        drawPolyline()

                        // Closing needs the stroke to end near the start and more than two stored
                        // points. For example, a start S, strokes ending at A and B, and then a
                        // stroke ending 20 m from S store S, A, B, S; that is four points, so the
                        // polygon is built.
                        if (radius <= AUTO_CAPTURE && polylinePointList.size > 2) {
                            for (polyItem in polylineList) {
                                polyItem.remove()
                            }

                            val polygoneOptions = PolygonOptions()
                                .addAll(polylinePointList)
                                .strokeColor(Color.CYAN)
                                .strokeWidth(2f)
                                .fillColor(Color.argb(20, 50, 0, 255))

                            // The finished shape is tagged polygon so a tap opens the confirm
                            // dialog, and the tool switches off.
                            polygonNew = googleMap.addPolygon(polygoneOptions)
                            imgBtnMapPolyline.setColor(0)
                            selectedShape = DEFAULD_VALUE

                            polygonNew?.tag = "polygon"
                            polygonNew?.isClickable = true

                            polylinePointList.clear()
                            isDrawPolyline = false
                            firstPoint = null
                            tmpPoint = null
                        }
                        Log.d(LOG_TAG, polylinePointList.size.toString())
                    }
                }
            }
            // Returns true, consuming the touch, while the tool is active; returns false once the
            // shape is finished or abandoned.
            return isDrawPolyline
        }
    }

    /**
     * Draws a red 3-pixel segment to nextPoint. Before any vertex is committed it starts at
     * firstPoint, and afterwards at tmpPoint. Only the first-segment case also records the line in
     * polylineList here.
     */
    private fun drawPolyline() {
        if (tmpPoint == null) {
            val polylineOptions = PolylineOptions().add(firstPoint).add(nextPoint).color(Color.RED).width(3f)
            polyline = googleMap.addPolyline(polylineOptions)
            polylineList.add(polyline!!)
        } else {
            val polylineOptions = PolylineOptions().add(tmpPoint).add(nextPoint).color(Color.RED).width(3f)
            polyline = googleMap.addPolyline(polylineOptions)
        }
    }

    /**
     * Rectangle tool. Touch-down fixes one corner, each move replaces the preview with a rectangle
     * reaching the finger, and touch-up draws the final rectangle and switches the tool off.
     */
    private inner class DrawRectangleListenerImpl : View.OnTouchListener {

        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            val x = event?.x
            val y = event?.y
            val xCoordinate = x?.roundToInt()
            val yCoordinate = y?.roundToInt()

            projection = googleMap.projection

            val coordinate = if (xCoordinate != null && yCoordinate != null) {
                Point(xCoordinate, yCoordinate)
            } else null
            val latLng = googleMap.projection.fromScreenLocation(coordinate)

            latitude = latLng.latitude
            longitude = latLng.longitude

            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    firstLoc = LatLng(latitude, longitude)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Only the latest rectangle is removed, so previews do not pile up during a
                    // drag.
                    if (polygonNew != null && isDrawRectangle) polygonNew!!.remove()
                    secondLoc = LatLng(latitude, longitude)
                    drawPolygon(null)
                }
                MotionEvent.ACTION_UP -> {
                    // Draws the rectangle from the last corner pair, then resets the tool and its
                    // button.
                    drawPolygon(null)
                    isDrawRectangle = false
                    imgBtnMapRectangle.setColor(0)
                    selectedShape = DEFAULD_VALUE
                }
            }
            return isDrawRectangle
        }
    }

    /**
     * With null, builds the touch rectangle from firstLoc and secondLoc. With an event, it parses
     * the event's stored points, computes the area, and draws the shape in the event's color with
     * a caret-joined tag for the info window.
     */
    private fun drawPolygon(eventModel: EventModel?) {
        if (eventModel == null) {
            // Corners go around the box in order. For example, firstLoc (1,1) and secondLoc (3,4)
            // give (1,1), (3,1), (3,4), (1,4).
            polygonList.clear()
            polygonList.add(firstLoc)
            polygonList.add(LatLng(secondLoc.latitude, firstLoc.longitude))
            polygonList.add(secondLoc)
            polygonList.add(LatLng(firstLoc.latitude, secondLoc.longitude))

            polygonOptions = PolygonOptions()
            Log.d("myTag", polygonList.size.toString())
            for (i in polygonList) {
                Log.d("myTag", i.toString())
            }
            polygonOptions
                .addAll(polygonList)
                .strokeColor(Color.CYAN)
                .strokeWidth(2f)
                .fillColor(Color.argb(20, 50, 0, 255))

            polygonNew = googleMap.addPolygon(polygonOptions)
            polygonNew?.tag = "rectangle"
            polygonNew?.isClickable = true
        } else {
            // coords is read as a JSON array of objects whose lat and lng values are parsed as
            // doubles. A missing key or a non-numeric value throws.
            val coords = eventModel.coords.toString()
            val arr = JSONArray(coords)
            val list = mutableListOf<LatLng>()
            val listForPolygone = mutableListOf<LatLng>()
            val listForRectangle = mutableListOf<LatLng>()

            when (eventModel.type) {
                "polygon" -> {
                    for (i in 0 until arr.length()) {
                        val latStr: String = arr.getJSONObject(i).getString("lat")
                        val lngStr: String = arr.getJSONObject(i).getString("lng")
                        val lat = latStr.toDouble()
                        val lng = lngStr.toDouble()

                        val item = LatLng(lat, lng)
                        listForPolygone.add(item)
                    }
                    list.addAll(listForPolygone)
                }
                "rectangle" -> {
                    for (i in 0 until arr.length()) {
                        val latStr: String = arr.getJSONObject(i).getString("lat")
                        val lngStr: String = arr.getJSONObject(i).getString("lng")
                        val lat = latStr.toDouble()
                        val lng = lngStr.toDouble()

                        val item = LatLng(lat, lng)
                        listForRectangle.add(item)
                    }

                    // the two stored points are opposite corners; rebuild the other two
                    val secondPoint = listForRectangle[0]
                    val fourthPoint = listForRectangle[1]
                    // For example, stored points (10,20) and (12,24) give (12,20), (10,20),
                    // (10,24), (12,24), a ring that visits the corners in order.
                    val firstPoint = LatLng(fourthPoint.latitude, secondPoint.longitude)
                    val thirdPoint = LatLng(secondPoint.latitude, fourthPoint.longitude)

                    list.add(firstPoint)
                    list.add(secondPoint)
                    list.add(thirdPoint)
                    list.add(fourthPoint)
                }
            }

            // SphericalUtil.computeArea returns square meters, and dividing by 10000 gives
            // hectares. For example, 25000 m² becomes 2.5, formatted to one decimal in the default
            // locale.
            val areaPolygon = String.format("%.1f", SphericalUtil.computeArea(list) / 10000)

            // The event id chooses style and tag layout. Id 1 draws red and adds treated culture,
            // chemical name and processing type, for 13 caret fields; ids 2 and 3 draw yellow and
            // green with 10 fields. Any other id draws nothing.
            when (eventModel.event.id) {
                1.0 -> {
                    // The click listeners split this tag on the caret and read its first field,
                    // the event type name, to choose the adapter. The adapter receives the whole
                    // text as the marker title, so the field order must stay fixed.
                    val titleForInfoWindow =
                        "${eventModel.event.name}^" +
                                "${eventModel.name}^" +
                                "${eventModel.createdBy?.username}^" +
                                "${eventModel.description}^" +
                                "${eventModel.timeStart}^" +
                                "${eventModel.timeEnd}^" +
                                "${eventModel.shapeTreatmentEvent?.treatedCulture}^" +
                                "${eventModel.shapeTreatmentEvent?.chemicalName}^" +
                                "${eventModel.shapeTreatmentEvent?.processingType}^" +
                                "https://shapes.example${eventModel.event.image}^" +
                                "$areaPolygon^" +
                                "${eventModel.id}^" +
                                "${eventModel.created_by}"

                    polygonOptions = PolygonOptions()
                    polygonOptions
                        .addAll(list)
                        .strokeColor(Color.RED)
                        .strokeWidth(2f)
                        .fillColor(Color.argb(100, 255, 0, 0))

                    polygon = googleMap.addPolygon(polygonOptions)
                    polygon?.tag = titleForInfoWindow
                    polygon?.isClickable = true
                }
                2.0 -> {
                    val titleForInfoWindow =
                        "${eventModel.event.name}^" +
                                "${eventModel.name}^" +
                                "${eventModel.createdBy?.username}^" +
                                "${eventModel.description}^" +
                                "${eventModel.timeStart}^" +
                                "${eventModel.timeEnd}^" +
                                "https://shapes.example${eventModel.event.image}^" +
                                "$areaPolygon^" +
                                "${eventModel.id}^" +
                                "${eventModel.created_by}"

                    polygonOptions = PolygonOptions()
                    polygonOptions
                        .addAll(list)
                        .strokeColor(Color.YELLOW)
                        .strokeWidth(2f)
                        .fillColor(Color.argb(90, 255, 255, 0))

                    polygon = googleMap.addPolygon(polygonOptions)
                    polygon?.tag = titleForInfoWindow
                    polygon?.isClickable = true
                }
                3.0 -> {
                    val titleForInfoWindow =
                        "${eventModel.event.name}^" +
                                "${eventModel.name}^" +
                                "${eventModel.createdBy?.username}^" +
                                "${eventModel.description}^" +
                                "${eventModel.timeStart}^" +
                                "${eventModel.timeEnd}^" +
                                "https://shapes.example${eventModel.event.image}^" +
                                "$areaPolygon^" +
                                "${eventModel.id}^" +
                                "${eventModel.created_by}"

                    polygonOptions = PolygonOptions()
                    polygonOptions
                        .addAll(list)
                        .strokeColor(Color.GREEN)
                        .strokeWidth(2f)
                        .fillColor(Color.argb(90, 141, 198, 57))

                    polygon = googleMap.addPolygon(polygonOptions)
                    polygon?.tag = titleForInfoWindow
                    polygon?.isClickable = true
                }
            }
        }
    }

    /**
     * Circle tool. Touch-down fixes the center, and each move replaces the preview with a circle
     * whose radius is the finger's distance in meters. Touch-up draws the final circle and
     * switches the tool off.
     */
    private inner class DrawCircleListenerImpl : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            val x: Float? = event?.x
            val y: Float? = event?.y
            val xCoordinate = x?.roundToInt()
            val yCoordinate = y?.roundToInt()

            projection = googleMap.projection

            val coordinate = if (xCoordinate != null && yCoordinate != null) {
                Point(xCoordinate, yCoordinate)
            } else null
            val latLng = googleMap.projection.fromScreenLocation(coordinate)

            latitude = latLng.latitude
            longitude = latLng.longitude

            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    center = LatLng(latitude, longitude)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (circleNew != null && isDrawCircle) circleNew!!.remove()

                    locationA?.latitude = center!!.latitude
                    locationA?.longitude = center!!.longitude
                    locationB?.latitude = latitude
                    locationB?.longitude = longitude

                    // For example, a finger 120 m from the center gives a 120 m radius.
                    radius = locationA?.distanceTo(locationB)?.toDouble()!!

                    drawCircle(null)
                }
                MotionEvent.ACTION_UP -> {
                    drawCircle(null)
                    isDrawCircle = false
                    imgBtnMapCircle.setColor(0)
                    selectedShape = DEFAULD_VALUE
                }
            }
            return isDrawCircle
        }
    }

    /**
     * With null, draws the touch circle from center and radius. With an event, it reads the radius
     * from the coords text and the center from the event's lat and lng, then draws the circle in
     * the event's color with a caret-joined tag.
     */
    private fun drawCircle(eventModel: EventModel?) {
        if (eventModel == null) {
            rectOptions = CircleOptions()
            rectOptions
                .center(center)
                .radius(radius)
                .strokeColor(Color.CYAN)
                .strokeWidth(2f)
                .fillColor(Color.argb(20, 50, 0, 255))

            circleNew = googleMap.addCircle(rectOptions)
            circleNew?.tag = "circle"
            circleNew?.isClickable = true
        } else {
            // Brackets and braces are stripped and the radius= label is removed, so the third
            // comma-separated piece must be the radius in meters. Fewer than three pieces throws.
            val circle = eventModel.coords.toString().replace("{", "").replace("}", "").replace("[", "").replace("]", "")
            val circleValues = circle.trim().toString().replace("radius=", "")
            val radius = circleValues.split(",")[2].toDouble()
            // Area πr² in hectares with one decimal. For example, a radius of 100 m gives 31415.9
            // m², shown as 3.1.
            val areaCircle = String.format("%.1f", (radius * radius * PI) / 10000)

            // Same id rules as drawPolygon: 1 is red and includes the three treatment fields, 2 is
            // yellow, 3 is green, and any other id draws nothing.
            when (eventModel.event.id) {

                1.0 -> {
                    val titleForInfoWindow =
                        "${eventModel.event.name}^" +
                                "${eventModel.name}^" +
                                "${eventModel.createdBy?.username}^" +
                                "${eventModel.description}^" +
                                "${eventModel.timeStart}^" +
                                "${eventModel.timeEnd}^" +
                                "${eventModel.shapeTreatmentEvent?.treatedCulture}^" +
                                "${eventModel.shapeTreatmentEvent?.chemicalName}^" +
                                "${eventModel.shapeTreatmentEvent?.processingType}^" +
                                "https://shapes.example${eventModel.event.image}^" +
                                "$areaCircle^" +
                                "${eventModel.id}^" +
                                "${eventModel.created_by}"
                    val rectOptions = CircleOptions()
                    // Overwrites the shared center field. lat and lng must already be Doubles, or
                    // the cast throws.
                    center = LatLng(eventModel.lat as Double, eventModel.lng as Double)
                    rectOptions
                        .center(center)
                        .radius(radius)
                        .strokeColor(Color.RED)
                        .strokeWidth(2f)
                        .fillColor(Color.argb(100, 255, 0, 0))

                    this.circle = googleMap.addCircle(rectOptions)
                    this.circle?.tag = titleForInfoWindow
                    this.circle?.isClickable = true
                }
                2.0 -> {
                    val titleForInfoWindow =
                        "${eventModel.event.name}^" +
                                "${eventModel.name}^" +
                                "${eventModel.createdBy?.username}^" +
                                "${eventModel.description}^" +
                                "${eventModel.timeStart}^" +
                                "${eventModel.timeEnd}^" +
                                "https://shapes.example${eventModel.event.image}^" +
                                "$areaCircle^" +
                                "${eventModel.id}^" +
                                "${eventModel.created_by}"
                    val rectOptions = CircleOptions()
                    center = LatLng(eventModel.lat as Double, eventModel.lng as Double)
                    rectOptions
                        .center(center)
                        .radius(radius)
                        .strokeColor(Color.YELLOW)
                        .strokeWidth(2f)
                        .fillColor(Color.argb(90, 255, 255, 0))
                    this.circle = googleMap.addCircle(rectOptions)
                    this.circle?.tag = titleForInfoWindow
                    this.circle?.isClickable = true
                }
                3.0 -> {
                    val titleForInfoWindow =
                        "${eventModel.event.name}^" +
                                "${eventModel.name}^" +
                                "${eventModel.createdBy?.username}^" +
                                "${eventModel.description}^" +
                                "${eventModel.timeStart}^" +
                                "${eventModel.timeEnd}^" +
                                "https://shapes.example${eventModel.event.image}^" +
                                "$areaCircle^" +
                                "${eventModel.id}^" +
                                "${eventModel.created_by}"
                    val rectOptions = CircleOptions()
                    center = LatLng(eventModel.lat as Double, eventModel.lng as Double)
                    rectOptions
                        .center(center)
                        .radius(radius)
                        .strokeColor(Color.GREEN)
                        .strokeWidth(2f)
                        .fillColor(Color.argb(90, 141, 198, 57))
                    this.circle = googleMap.addCircle(rectOptions)
                    this.circle?.tag = titleForInfoWindow
                    this.circle?.isClickable = true
                }
            }
        }
    }

    /**
     * Maps the chosen label to a role by comparing it with the same localized strings used in
     * textItems. It then stores the role, sends the flags to the presenter, closes the picker and
     * updates the tool buttons. A label matching none of them leaves the role and flags unchanged,
     * but changeRole still runs.
     */
    override fun clickOnItem(data: String, selectedItem: Int) {

        if (data == ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(R.string.beekeeper)) {
            PaperIO.userRole = UserRole.BEEKEEPER
            isBeekeeper = true
            isFarmer = false
        } else if (data == ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(R.string.farmer)) {
            PaperIO.userRole = UserRole.FARMER
            isBeekeeper = false
            isFarmer = true
        } else if (data == ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(R.string.beekeeper_farmer)) {
            PaperIO.userRole = UserRole.BEEKEEPER_FARMER
            isBeekeeper = true
            isFarmer = true
        }

        presenter.changeRole(PaperIO.token, isBeekeeper, isFarmer)

        customDialog?.dismiss()
        checkRole()
    }

    override fun clickOnItemLanguage(data: String) {}

    /**
     * Renderer that takes each marker's icon and title from its MarkerItem.
     */
    inner class MyClusterRenderer(context: Context, map: GoogleMap, clusterManager: ClusterManager<MarkerItem>) :
        DefaultClusterRenderer<MarkerItem>(context, map, clusterManager) {

        override fun onClusterItemRendered(clusterItem: MarkerItem, marker: Marker) {
            super.onClusterItemRendered(clusterItem, marker)
        }

        override fun onBeforeClusterItemRendered(item: MarkerItem?, markerOptions: MarkerOptions?) {
            super.onBeforeClusterItemRendered(item, markerOptions)
            // Fills the marker options from the item before the library creates the marker. The !!
            // requires the options to be non-null.
            markerOptions!!.icon(item?.getIcon())
            markerOptions.title(item?.title)
            markerOptions.visible(true)
        }
    }

}
