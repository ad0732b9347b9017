package com.evrinex.bee

import org.junit.Test
import java.io.File

// The app's start here (mvn test -Pstart): the launcher activity under Robolectric, what it lands on, and a screenshot
class StartApp : AppTest() {
    @Test
    fun start() {
        // The default 1500 ms wait lets the launcher's timers run before the chain is followed.
        val activity = startApp()
        println("Activity: ${activity.javaClass.name}")
        fragments(activity).forEach { println("Fragment: ${it.javaClass.name}") }
        println("Texts: ${texts(activity.window.decorView)}")
        // The path is relative to the directory the tests run in.
        val file = File("target/start.png")
        screenshot(activity, file)
        println("Screenshot: ${file.absolutePath}")
    }
}
