@file:JvmName("ProfilePaymentsFragmentKt")

package com.evrinex.bee.main.profile.profile_payments

const val CARRENCY = "UAH"
