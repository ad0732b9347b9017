/*
 * Carries one required phone string; unlike the responses, it has no default.
 */
package com.evrinex.bee.net.smsCode

data class SmsCodeRequest(
    val phone: String
)
