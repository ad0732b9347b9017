/*
 * Carries the treatment details nested under an event's "shapeTreatmentEvent" key. Each value is
 * typed Any, so Gson keeps numbers as Double and text as String.
 */
package com.evrinex.bee.net.response.get_events_response

import com.google.gson.annotations.SerializedName

class ShapeTreatmentEvent(@SerializedName("shape_id")val shapeId: Any,
                          @SerializedName("land_area")val landArea: Any,
                          @SerializedName("treated_culture")val treatedCulture: Any,
                          @SerializedName("chemical_name")val chemicalName: Any,
                          @SerializedName("processing_type")val processingType: Any)
