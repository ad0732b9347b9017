/*
 * Gson fills the two EventModel values from the JSON keys "updated" and "oldAttributes"; each
 * stays null when its key is absent.
 */
package com.evrinex.bee.net.response.edit_event_response

import com.google.gson.annotations.SerializedName
import com.evrinex.bee.net.response.get_events_response.EventModel

class EditEventResponse(
    @SerializedName("updated")
    var updatedEvent: EventModel? = null,
    @SerializedName("oldAttributes")
    var oldAttributesEvent: EventModel? = null
)
