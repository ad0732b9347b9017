/*
 * Logs each Throwable passed to it at debug level, under the tag "TAG".
 */
package com.evrinex.bee.main.google_map

import android.util.Log

import rx.functions.Action1

object MapReadyErrorLogger : Action1<Throwable> {
    override fun call(error: Throwable) {
        Log.d("TAG", "E", error)
    }
}
