package com.evrinex.bee.core.ui

internal object SplashActivityInitializationClosure3x2 : Function2<String, Int, Unit> {
    override fun invoke(errorMessage: String, errorCode: Int) {

    }
}
