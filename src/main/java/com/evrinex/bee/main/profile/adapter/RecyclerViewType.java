/*
 * Enumerates three layout choices: linear vertical, linear horizontal and grid.
 */
package com.evrinex.bee.main.profile.adapter;

public enum RecyclerViewType {
    LINEAR_VERTICAL,
    LINEAR_HORIZONTAL,
    GRID
}
