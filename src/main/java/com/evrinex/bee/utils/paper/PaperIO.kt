/*
 * Persists app state in Paper's default book. Each property delegates to a Key, so every read and
 * every assignment goes straight to Paper under that property's key, and values written here
 * outlive the process. A key that was never written, or was deleted, reads as the Key's default,
 * or as null when none was passed. The archive lists are stored once and read under two names.
 * Three entries are private and reached only through get/set function pairs.
 */
package com.evrinex.bee.utils.paper

import com.evrinex.bee.main.beehouses_online.gadgets_grafs.ModelFilerGraphs
import com.evrinex.bee.main.google_map.utils.ModelStateMapControls
import com.evrinex.bee.main.my_places.controls.ModelStateForApiariesControl
import com.evrinex.bee.main.my_places.controls.ModelStateForEventControl
import com.evrinex.bee.main.my_places.controls.ModelStateForPlatControl
import com.evrinex.bee.net.response.get_events_response.EventRespons
import com.evrinex.bee.net.response.get_objects_response.ObjectRespons
import com.evrinex.bee.net.response.login_response.LoginResponse
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse
import com.evrinex.bee.utils.UserRole
import io.paperdb.Paper
import kotlin.reflect.KProperty

// A value kept in Paper's default book under its key; null deletes it
private class Key<T>(private val key: String, private val default: T? = null) {
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = Paper.book().read(key, default) as T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (value == null) Paper.book().delete(key) else Paper.book().write(key, value)
    }
}

class PaperIO {
    companion object {
        /**
         * A missing token reads as an empty string, not null.
         */
        var token: String by Key("token", "")
        /**
         * The default NewAccountResponse is built once, when the companion is initialised. Every
         * read of a missing profile therefore returns that same object, and changes made to it are
         * seen by later reads until a profile is written.
         */
        var profile: NewAccountResponse by Key("user_profile", NewAccountResponse())
        var userRole: UserRole? by Key("user_role")
        var name: String? by Key("user_name")
        var password: String? by Key("profile_password")
        var loginResponse: LoginResponse? by Key("login_response")
        var amount: Double? by Key("amount")
        var numberSms: Int? by Key("number_sms")
        var vPStatus: Int by Key("vp_status", 0)
        var isShowArchiveControl: Boolean by Key("is_SHOW_ARCHIVE_CONTROL", false)
        var listEvents: EventRespons by Key("events_list")
        var listObjects: ObjectRespons by Key("objects_list")
        var listEventsToArchive: EventRespons by Key("events_list_archive")
        /**
         * This reads the "events_list_archive" key that listEventsToArchive writes;
         * listObjectsFromArchive does the same for "objects_list_archive".
         */
        val listEventsFromArchive: EventRespons get() = listEventsToArchive
        var listObjectsToArchive: ObjectRespons by Key("objects_list_archive")
        val listObjectsFromArchive: ObjectRespons get() = listObjectsToArchive
        var stateMapControls: ModelStateMapControls by Key("state_map_controls")
        var selectedItem: Int? by Key("selected_item")
        var type: Int? by Key("type_filter")
        var stateEventControls: ModelStateForEventControl by Key("state_event_controls")
        var statePlatsControls: ModelStateForPlatControl by Key("state_plats_controls")
        private var apiariesControls: ModelStateForApiariesControl by Key("state_apiaries_controls")
        private var filterGraphs: ModelFilerGraphs by Key("state_filter_graphs")
        private var objectMyPlace: Boolean by Key("object_or_event", false)

        /**
         * These functions go through the private delegated properties, so their values persist
         * under the same keys as every other entry.
         */
        fun getIsObjectMyPlace() = objectMyPlace
        fun setIsObjectMyPlace(value: Boolean) { objectMyPlace = value }
        fun getStateApiariesControls() = apiariesControls
        fun setStateApiariesControls(value: ModelStateForApiariesControl) { apiariesControls = value }
        fun getStateFilterGraphs() = filterGraphs
        fun setStateFilterGraphs(value: ModelFilerGraphs) { filterGraphs = value }
    }
}
