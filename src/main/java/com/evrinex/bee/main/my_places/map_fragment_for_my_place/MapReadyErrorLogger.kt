/*
 * Logs any throwable it is given at debug level, under tag "TAG" with message "E".
 */
package com.evrinex.bee.main.my_places.map_fragment_for_my_place

import android.util.Log
import rx.functions.Action1

internal object MapReadyErrorLogger : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        Log.d("TAG", "E", throwable)
    }

}
