/*
 * Starts the app through the shared test base and checks that it lands on RegistrationActivity
 * holding exactly one fragment, the RegistrationFragment.
 */
package com.evrinex.bee

import com.evrinex.bee.main.registration.RegistrationActivity
import com.evrinex.bee.main.registration.registration.RegistrationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun freshInstallReachesRegistration() {
        val activity = startApp()
        assertEquals(RegistrationActivity::class.java, activity.javaClass)
        // single() also fails when more than one fragment is attached.
        assertTrue(fragments(activity).single() is RegistrationFragment)
    }
}
