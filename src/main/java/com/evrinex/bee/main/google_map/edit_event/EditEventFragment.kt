package com.evrinex.bee.main.google_map.edit_event

const val EXTRA_FRAGMENT_EDIT_EVENT =
    "extra_fragment_edit_event"
const val MY_PLACE_FRAGMENT =
    1
const val MAP_FRAGMENT =
    3
const val EXTRA_EVENT_ID =
    "extra_event_id"
const val EXTRA_EVENT_MODEL =
    "extra_event_model"
