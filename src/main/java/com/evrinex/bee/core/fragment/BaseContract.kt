/*
 * Declares that every presenter can release its Rx disposables.
 */
package com.evrinex.bee.core.fragment

interface BaseContract {
    interface Presenter  {
        fun clearDisposable()

    }
}
