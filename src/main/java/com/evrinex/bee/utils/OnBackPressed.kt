/*
 * Single-method contract for anything that wants to handle a back press.
 */
package com.evrinex.bee.utils

interface OnBackPressed {
     fun onBackPressed()
}
