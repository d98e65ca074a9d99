/*
 * Drives CountdownTimerView under Robolectric. Each test builds the view from one DynamicObject,
 * sets it as the activity's content, advances the main looper with tick, and then checks the
 * header, the digit TextViews, and which of the frame, timer and banner are visible. widget writes
 * end_time as now plus the given seconds, or leaves it out when given null, so a test can pick a
 * running timer, an ended one, or one with no end. The last test calls CountdownCalculator
 * directly to check how the time left is split into digit pairs.
 */
package app.countdown

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.support.AppUtils
import com.teesmeboutique.R
import com.vajro.model.DynamicObject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CountdownTimerViewTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Both the default zone and the shared format are fixed to GMT, so an end time written by
        // widget is read back as the same instant whatever the host's zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"))
        AppUtils.isoDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * The image URL goes both on the entry and into addOnConfig, so a test can remove one copy and
     * check that the other still serves.
     */
    private fun widget(secondsFromNow: Long?, imageUrl: String = "file:///banner.png") = DynamicObject().apply {
        this.imageUrl = imageUrl
        widget.title = JSONObject().put("name", "Flash sale").put("fontSize", "18").put("fontType", "bold").put("textColor", "#FF0000")
        widget.addOnConfig = JSONObject().put("padding", 4).put("imageUrl", imageUrl).put("type", "collection").put("value", "sale")
            .put("overlay_template", "<b>Ends soon</b>")
        if (secondsFromNow != null) {
            // end_time is an absolute moment. A negative secondsFromNow therefore gives a time
            // that has already passed.
            widget.addOnConfig.put("end_time", AppUtils.isoDateFormat.format(Date(System.currentTimeMillis() + secondsFromNow * 1000)))
        }
    }

    private fun show(item: DynamicObject): CountdownTimerView {
        val view = CountdownTimerView(activity, listOf(item))
        activity.setContentView(view)
        return view
    }

    /**
     * Concatenates the text of the given TextViews. For example, days_prefix "0" and days_suffix
     * "2" read as "02".
     */
    private fun CountdownTimerView.digits(vararg ids: Int) = ids.joinToString("") { findViewById<TextView>(it).text }

    /** One tick, then time for the digits' animations. */
    private fun tick() {
        // The one-second step lets the per-second tick run. The twenty 100 ms steps give two more
        // seconds for the digit animations to settle before any text is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
    }

    @Test
    fun aRunningTimerShowsTheTitleAndTheTimeLeft() {
        // This is 2 days, 3 h, 4 min and 30 s, which is 183870 s. After about three seconds of
        // ticks the display still reads 02, 03 and 04, because the 30 seconds keep the minute from
        // rolling over.
        val view = show(widget(2 * 86400 + 3 * 3600 + 4 * 60 + 30))
        val header = view.findViewById<TextView>(R.id.header_label)
        assertEquals("Flash sale", header.text)
        assertEquals(Color.RED, header.currentTextColor)
        // The font size "18" is applied in density-scaled units, so the size in pixels is 18 times
        // the display density.
        assertEquals(18f * activity.resources.displayMetrics.density, header.textSize)
        assertTrue(shadowOf(view.findViewById<WebView>(R.id.webviewBanner)).lastLoadData.data.contains("Ends soon"))

        tick()
        assertEquals("02", view.digits(R.id.days_prefix, R.id.days_suffix))
        assertEquals("03", view.digits(R.id.hrs_prefix, R.id.hrs_suffix))
        assertEquals("04", view.digits(R.id.min_prefix, R.id.min_suffix))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.days_view).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.bannerView).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.timer_layout).visibility)
    }

    @Test
    fun lessThanADayHidesTheDaysSegment() {
        // 3720 s is 1 h 2 min. Being under a day, it hides the days segment and the hours read 01.
        val view = show(widget(3600 + 120))
        tick()
        assertEquals(View.GONE, view.findViewById<View>(R.id.days_view).visibility)
        assertEquals("01", view.digits(R.id.hrs_prefix, R.id.hrs_suffix))
    }

    @Test
    fun anEndedTimerShowsTheBannerOnlyWithAnImage() {
        // An ended timer hides the countdown frame and shows the banner in its place, as long as
        // there is an image.
        val ended = show(widget(-10))
        tick()
        assertEquals(View.GONE, ended.findViewById<View>(R.id.countdown_frame).visibility)
        assertEquals(View.VISIBLE, ended.findViewById<View>(R.id.bannerView).visibility)

        // With no end time and no image, both the whole timer layout and the banner are hidden.
        val noImage = show(widget(null, imageUrl = ""))
        tick()
        assertEquals(View.GONE, noImage.findViewById<View>(R.id.timer_layout).visibility)
        assertEquals(View.GONE, noImage.findViewById<View>(R.id.bannerView).visibility)
    }

    private fun clickedTarget(item: DynamicObject): DynamicObject {
        val view = show(item)
        var clicked: DynamicObject? = null
        view.setOnItemClickedListener(object : CountdownTimerView.OnItemClickListener {
            override fun onItemClicked(item: DynamicObject) { clicked = item }
        })
        tick()
        view.findViewById<View>(R.id.bannerView).performClick()
        // The non-null assertion fails the test if the banner click never reaches the listener.
        return clicked!!
    }

    @Test
    fun aClickOnTheBannerHandsOnTheWidgetsTarget() {
        val clicked = clickedTarget(widget(-10))
        assertEquals("collection" to "sale", clicked.type to clicked.value)
        assertEquals("file:///banner.png", clicked.imageUrl)
        // The add-on config may leave the image to the entry; the target is still handed on.
        val withoutConfigImage = clickedTarget(widget(-10).apply { widget.addOnConfig.remove("imageUrl") })
        assertEquals("collection" to "sale", withoutConfigImage.type to withoutConfigImage.value)
    }

    @Test
    fun theTickStopsWithoutAnEndTimeAndWhileTheViewIsDetached() {
        // Without an end_time the tick stops. The frame is forced visible, and after another tick
        // it is still visible, which shows that nothing ran to hide it again.
        val idle = show(widget(null))
        tick()
        val frame = idle.findViewById<View>(R.id.countdown_frame)
        frame.visibility = View.VISIBLE
        tick()
        assertEquals(View.VISIBLE, frame.visibility)

        val running = show(widget(3600 + 120))
        tick()
        // Replacing the content detaches the running view. The seconds field is then overwritten
        // with "x", and it must survive the next tick because a detached view gets no updates.
        activity.setContentView(View(activity))
        val seconds = running.findViewById<TextView>(R.id.sec_suffix)
        seconds.text = "x"
        tick()
        assertEquals("x", seconds.text)
        // Reattaching resumes the tick. The hours read 01 again and the seconds suffix is once
        // more a single digit.
        activity.setContentView(running)
        tick()
        assertEquals("01", running.digits(R.id.hrs_prefix, R.id.hrs_suffix))
        assertTrue(seconds.text.matches(Regex("[0-9]")))
    }

    @Test
    fun theCalculatorSplitsTheTimeLeftAndStopsAtTheEnd() {
        // 90,061,000 ms is 1 day, 1 h, 1 min and 1 s, so each of the days, hours and minutes pairs
        // reads "0" then "1".
        val end = AppUtils.isoDateFormat.format(Date(System.currentTimeMillis() + 90_061_000))
        val state = CountdownCalculator().calculate(end, end)
        assertTrue(state.isRunning)
        assertTrue(state.hasDays())
        assertEquals(listOf("0", "1", "0", "1", "0", "1"), listOf(state.daysPrefix, state.daysSuffix, state.hoursPrefix, state.hoursSuffix, state.minutesPrefix, state.minutesSuffix))
        // One second in the past counts as ended: the timer is not running, has no days, and shows
        // the seconds as "00".
        val past = AppUtils.isoDateFormat.format(Date(System.currentTimeMillis() - 1000))
        val ended = CountdownCalculator().calculate(past, past)
        assertFalse(ended.isRunning)
        assertFalse(ended.hasDays())
        assertEquals("00", ended.secondsPrefix + ended.secondsSuffix)
    }
}
