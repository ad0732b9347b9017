/*
 * Wraps one page of events from the JSON "events" array together with its "_meta" paging block.
 */
package com.evrinex.bee.net.response.get_events_response

import com.google.gson.annotations.SerializedName
import com.evrinex.bee.net.response.get_objects_response.MetaModel

import java.util.ArrayList

class EventRespons(@SerializedName("events") val data: ArrayList<EventModel>,
                   @SerializedName("_meta") val metaModel: MetaModel)
