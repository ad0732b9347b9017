/*
 * Three distinct roles; BEEKEEPER_FARMER is its own constant, not a flag combination.
 */
package com.evrinex.bee.utils

enum class UserRole {
    BEEKEEPER,
    FARMER,
    BEEKEEPER_FARMER
}
