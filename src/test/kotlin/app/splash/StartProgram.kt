/*
 * Saves a known customer's credentials, launches SplashActivity and waits until the status text
 * has at least two lines and the logo has a drawable. It then renders the whole window into a
 * 480×800 bitmap and checks that the status holds the store JSON and a "Signed in" line. It also
 * checks that the background image loaded.
 */
package app.splash

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.TextView
import com.teesmeboutique.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import preferences.PreferenceStore
import stubs.ShopStandIn
import testing.idleMainUntil
import java.io.File

/**
 * The program's start: the launcher activity in Robolectric against the stand-in backend. It
 * prints what the splash screen shows and saves a screenshot to target/splash.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        ShopStandIn.shared.pointAppAtIt()
        ShopStandIn.shared.customers["saved@b.c"] = "pw"
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString("USER EMAIL", "saved@b.c").putString("USER PASSWORD", "pw").commit()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.splash_status)
        val logo = activity.findViewById<ImageView>(R.id.splash_logo)
        // The status and the logo arrive asynchronously, so waiting on both keeps the screenshot
        // and the assertions from seeing a half-filled screen.
        idleMainUntil { status.text.lines().size >= 2 && logo.drawable != null }
        println("Splash screen shows:\n${status.text}")

        val root = activity.window.decorView
        // Measuring and laying out the decor view at the bitmap's size gives every view bounds
        // before draw paints them into it.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val screenshot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screenshot))
        // The path is relative to the working directory, and the stream cannot be opened unless
        // the target folder exists.
        File("target/splash.png").outputStream().use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertTrue(status.text.contains("\"store\""))
        assertTrue(status.text.contains("Signed in"))
        assertNotNull(activity.findViewById<ImageView>(R.id.splash_background).drawable)
    }
}
