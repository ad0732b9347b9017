/*
 * Holds shared values on a companion, read as Constants.EMPTY without an instance.
 */
package com.evrinex.bee.utils

class Constants {
    companion object{
        val EMPTY=""
    }
}
