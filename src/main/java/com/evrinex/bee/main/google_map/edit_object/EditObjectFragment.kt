package com.evrinex.bee.main.google_map.edit_object

const val EXTRA_FRAGMENT_EDIT_OBJECT =
    "extra_fragment_edit_object"
const val MY_PLACE_FRAGMENT =
    1
const val MY_PLACE_ARCHIVE_FRAGMENT =
    2
const val MAP_FRAGMENT =
    3
const val EXTRA_OBJECT =
    "extra_object"
const val EXTRA_TITLE =
    "extra_title"
