package com.evrinex.bee

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.evrinex.bee.core.ui.MainActivity
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStandIn
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.paperdb.Paper
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

// Runs the app under Robolectric against the backend stand-in on the loopback port of the bee.port setting
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    /**
     * Replaced within a test when a test restarts the backend.
     */
    lateinit var backend: BackendStandIn
    val app: GrantExpertApp get() = RuntimeEnvironment.getApplication() as GrantExpertApp

    @Before
    fun startBackend() {
        Paper.book().destroy() // Paper's book outlives the test that wrote it
        // the manifest's content providers, which Android creates at start and Robolectric leaves to the test
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        // The port comes from the bee.port system property, with 8765 as the default.
        backend = BackendStandIn.start(System.getProperty("bee.port", "8765").toInt())
        backend.reset()
    }

    @After
    fun stopBackend() {
        backend.stop()
        // Restores the selector that offline() replaced.
        ProxySelector.setDefault(systemProxies)
    }

    /**
     * Read while the test object is constructed, so before offline() runs, which lets stopBackend
     * put it back.
     */
    private val systemProxies = ProxySelector.getDefault()

    // Nothing leaves this machine: addresses other than the stand-ins' (the app's image hosts) fail at once
    @Before
    fun offline() = ProxySelector.setDefault(object : ProxySelector() {
        override fun select(uri: URI) = listOf(if (uri.host == "127.0.0.1") Proxy.NO_PROXY
            else Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1)))
        // Failures are not recorded; the connection error reaches the app as it is.
        override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {}
    })

    /** Lets the main looper run until [done] holds (network replies arrive on other threads). */
    fun until(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // done() is checked before the deadline, so a condition met on the last pass still passes.
        // With the default 10 000 ms and 20 ms sleeps this is at most about 500 passes.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Moves the main looper's clock forward, which runs posts delayed by up to ms.
     */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup() takes the activity through create, start, resume and becoming visible.
     */
    fun <A : Activity> launch(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Opens the activity that [from] started, as Android would, or null when it started none. */
    fun next(from: Activity): Activity? {
        // Each call removes the intent from the queue, so each started activity is opened once.
        // Intents without a component are skipped.
        var intent = shadowOf(from).nextStartedActivity ?: return null
        while (intent.component == null) intent = shadowOf(from).nextStartedActivity ?: return null // system screens
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** The app from its launcher activity (the manifest's MAIN/LAUNCHER), then each activity it starts. */
    fun startApp(waitMs: Long = 1500): Activity {
        // Throws if the manifest has no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var activity = launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        // Runs the launcher's delayed work before any activity it started is followed.
        idleFor(waitMs)
        // Follows the chain until an activity starts nothing more.
        while (true) activity = next(activity) ?: return activity
    }

    fun texts(view: View): List<String> = when {
        // Skips both INVISIBLE and GONE views together with their children.
        view.visibility != View.VISIBLE -> emptyList()
        // Buttons and fields count too, since they are TextViews. Blank texts are dropped.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only visible fragments count. An activity that is not a FragmentActivity gives an empty
     * list.
     */
    fun fragments(activity: Activity) =
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty().filter { it.isVisible }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // Needs a laid-out view, because a zero width or height makes createBitmap throw. At
        // w360dp-h640dp-xhdpi (2 px per dp) the screen is 720 x 1280 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Real pixels come from the class's NATIVE graphics mode.
        root.draw(Canvas(bitmap))
        // The path must name a parent directory.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A request to the backend stand-in as the app makes it; the reply's JSON. */
    fun api(method: String, path: String, json: String? = null, auth: String? = null): JsonObject {
        // OkHttp rejects a body on GET and requires one on POST and PUT, so a missing json is sent
        // as an empty body.
        val body = if (method == "GET") null else RequestBody.create(MediaType.parse("application/json"), json ?: "")
        val request = Request.Builder().url(backend.url() + path).method(method, body)
        auth?.let { request.header("Authorization", it) }
        // Throws if the reply is not a JSON object. use() closes the response.
        OkHttpClient().newCall(request.build()).execute().use { return JsonParser().parse(it.body()!!.string()).asJsonObject }
    }

    /** Registers a user on the stand-in with roles; returns the user's token. */
    fun createUser(name: String, password: String = "1234", beekeeper: Boolean = true, farmer: Boolean = true): String {
        // The phone is derived from the name: a hash ending in 1234 gives "0001234", so the phone
        // is "380500001234". The same name always gives the same phone.
        val n = name.hashCode().toString().takeLast(7).padStart(7, '0')
        api("POST", "/api/v1/users", """{"username":"$name","phone":"38050$n","email":"$name@bee.ua","password":"$password","locale":"ru-RU","app_id":"bee"}""")
        // Basic auth over "name:password", encoded without line breaks.
        val auth = "Basic " + Base64.encodeToString("$name:$password".toByteArray(), Base64.NO_WRAP)
        val token = api("POST", "/api/v1/access-tokens", auth = auth)["token"].asString
        // The roles are sent as a form, with the token in the query.
        val form = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "Beekeeper=$beekeeper&Farmer=$farmer")
        OkHttpClient().newCall(Request.Builder().url(backend.url() + "/api/v1/user-role/batch-assign?token=$token").put(form).build()).execute().close()
        return token
    }

    /** A saved login as a returning user has it; the app then starts through SplashActivity into MainActivity. */
    fun loginAs(name: String, password: String = "1234"): Activity {
        // The app itself leaves this flag false after a login, as AccountTest.logIn checks.
        app.getSharedPreferences("counter", Context.MODE_PRIVATE).edit().putBoolean("counter", false).commit()
        Paper.book().write("user_name", name)
        Paper.book().write("profile_password", password)
        // The login reply arrives on another thread, so the chain is followed until MainActivity
        // appears.
        var activity = startApp(0)
        until { activity = next(activity) ?: activity; activity is MainActivity }
        return activity
    }
}
