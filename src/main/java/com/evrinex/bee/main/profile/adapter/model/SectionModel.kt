/*
 * Pairs a section label with its list of string items.
 */
package com.evrinex.bee.main.profile.adapter.model

class SectionModel(
    val sectionLabel: String,
    val itemArrayList: ArrayList<String>
)
