/*
 * Builds a widget from a list of config entries, then runs a once-per-second main-thread tick that
 * switches between a live countdown and a fallback image banner. initLayout inflates the template,
 * reads each entry's title and addOnConfig JSON, and keeps the end time, image URL and click
 * payload in local variables that the tick Runnable captures. After the loop, these values come
 * from the latest entry that set them. Each tick asks CountdownCalculator for the current state:
 * while it is running, the digit views are updated through setDigitText and its animation chain;
 * once it is not, or no end time was given, rescheduling stops and the banner shows if an image
 * URL exists. The attach and detach callbacks restart and cancel that same Runnable. Clicks on the
 * frame or banner hand the last built DynamicObject to the registered listener.
 */
package app.countdown

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.teesmeboutique.R
import com.vajro.image.VajroImageView
import com.vajro.model.DynamicObject
import com.vajro.robin.kotlin.appLogger
import com.vajro.widget.CustomFrameLayoutAspectRatio
import com.vajro.widget.other.FontTextView

import util.RequestSigner
import util.TranslationHelper

import translation.TimerLabels

import org.json.JSONObject

/**
 * Displays a countdown timer with day/hour/minute/second segments,
 * an optional WebView overlay, and an image banner.
 */
class CountdownTimerView(
    context: Context,
    dynamicObjects: List<DynamicObject>
) : RelativeLayout(context) {

    /**
     * Stays null until setOnItemClickedListener is called; until then, clicks on the frame and
     * banner do nothing.
     */
    private var listener: OnItemClickListener? = null
    /**
     * Set from the latest entry's hide_placeholder_color key and passed to
     * RequestSigner.placeholder when the banner image request is built.
     */
    private var hidePlaceholderColor = false
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Bound to the main looper so ticks update views on the UI thread; the same handler is used to
     * cancel pending ticks by Runnable identity.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Nullable copy of the constructor context; the label lookups in initLayout assert it with !!.
     */
    private var mContext: Context? = context
    /**
     * Assigned only near the end of initLayout's second try block, so it stays uninitialized if
     * inflation failed or the entry loop threw first; the isInitialized checks guard against that.
     */
    private lateinit var mRunnable: Runnable

    init {
        // Runs during construction, so the first tick is already posted before the view is
        // attached; onAttachedToWindow then replaces that post.
        initLayout(context, dynamicObjects)
    }

    // The tick runs only while the view is in a window: it stops when the view is detached and
    // starts again when it is attached.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (::mRunnable.isInitialized) {
            // Removing before posting leaves at most one pending tick, even though initLayout and
            // the Runnable itself have already posted one.
            handler.removeCallbacks(mRunnable)
            handler.postDelayed(mRunnable, 1000)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (::mRunnable.isInitialized) handler.removeCallbacks(mRunnable)
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Layout + configuration
    // ════════════════════════════════════════════════════════════════════════

    private fun initLayout(
        context: Context,
        list: List<DynamicObject>
    ) {
        // Forward declarations for use inside the Runnable closure
        var countdownendTime = ""
        // Checked at the top of each tick, so stopping takes two ticks: the tick that sets it has
        // already re-posted, and the next one sees true, removes instead of re-posting, and runs
        // its body once more.
        var isTimeReached = false
        var imageUrl = ""
        // Replaced on every tick with a fresh calculation and read through !! right after
        // assignment.
        var livetime: CountdownState? = null

        lateinit var timerLayout: RelativeLayout
        lateinit var daysView: RelativeLayout
        lateinit var spaceView: RelativeLayout
        lateinit var timerFrame: CustomFrameLayoutAspectRatio
        lateinit var banner: VajroImageView
        lateinit var webView: WebView
        lateinit var bannerView: RelativeLayout
        lateinit var headerLabel: FontTextView
        lateinit var daysPrefix: FontTextView
        lateinit var daysSuffix: FontTextView
        lateinit var hrsPrefix: FontTextView
        lateinit var hrsSuffix: FontTextView
        lateinit var minPrefix: FontTextView
        lateinit var minSuffix: FontTextView
        lateinit var secPrefix: FontTextView
        lateinit var secSuffix: FontTextView
        lateinit var dateSeparatorOne: FontTextView
        lateinit var dateSeparatorTwo: FontTextView
        lateinit var dateSeparator: FontTextView
        lateinit var timerLayoutView: LinearLayout
        // Overwritten for every entry, so clicks carry the last entry's object; it stays null when
        // the list is empty.
        var dynamicData: DynamicObject? = null
        // Read in dp from the config and replaced by its pixel value inside the loop.
        var padding = 0
        var timerTopBottomPadding = false

        // If inflating or finding any view fails, the error is logged and initLayout returns,
        // leaving the view without content and with no tick.
        try {
            // With attachToRoot true, the template is added as a child of this RelativeLayout and
            // the returned root is this view, so every lookup below searches the inflated
            // children.
            val layout = mInflater.inflate(R.layout.template_countdown_timer, this, true)
            timerLayout = layout.findViewById(R.id.timer_layout)
            daysView = layout.findViewById(R.id.days_view)
            spaceView = layout.findViewById(R.id.space_two)
            timerLayoutView = layout.findViewById(R.id.parent_view)
            timerFrame = layout.findViewById(R.id.countdown_frame)
            webView = layout.findViewById(R.id.webviewBanner)
            bannerView = layout.findViewById(R.id.bannerView)
            banner = layout.findViewById(R.id.timer_banner)
            daysPrefix = layout.findViewById(R.id.days_prefix)
            daysSuffix = layout.findViewById(R.id.days_suffix)
            hrsPrefix = layout.findViewById(R.id.hrs_prefix)
            dateSeparator = layout.findViewById(R.id.day_seperator)
            dateSeparatorOne = layout.findViewById(R.id.seperator_one)
            dateSeparatorTwo = layout.findViewById(R.id.seperator_two)
            hrsSuffix = layout.findViewById(R.id.hrs_suffix)
            minPrefix = layout.findViewById(R.id.min_prefix)
            minSuffix = layout.findViewById(R.id.min_suffix)
            secPrefix = layout.findViewById(R.id.sec_prefix)
            secSuffix = layout.findViewById(R.id.sec_suffix)
            val daysLabel = layout.findViewById<TextView>(R.id.days_label)
            val hrsLabel = layout.findViewById<TextView>(R.id.hrs_label)
            val minLabel = layout.findViewById<TextView>(R.id.min_label)
            val secLabel = layout.findViewById<TextView>(R.id.sec_label)
            headerLabel = layout.findViewById(R.id.header_label)

            daysLabel.text = TranslationHelper.translate(TimerLabels.daysPrefix(), mContext!!.getString(R.string.days))
            hrsLabel.text = TranslationHelper.translate(TimerLabels.hoursPrefix(), mContext!!.getString(R.string.hrs_label))
            minLabel.text = TranslationHelper.translate(TimerLabels.minutesPrefix(), mContext!!.getString(R.string.min_label))
            secLabel.text = TranslationHelper.translate(TimerLabels.secondsPrefix(), mContext!!.getString(R.string.seconds_label))

            // Fixes the digit row to left-to-right so days, hours, minutes and seconds keep the
            // same order under right-to-left locales.
            timerLayoutView.setLayoutDirection(LAYOUT_DIRECTION_LTR)
        } catch (e: Exception) {
            appLogger.logError(e, false)
            e.printStackTrace()
            return
        }

        try {
            for (p in list) {
                var title = ""
                // Any failure reading the title leaves it empty instead of skipping the entry.
                try {
                    // With a translate_key, the title goes through TranslationHelper together with
                    // its name; without one, the raw name is used.
                    if (p.widget.title.has("translate_key")) {
                        title = TranslationHelper.translate(p.widget.title.getString("translate_key"), p.widget.title.get("name").toString())
                    } else {
                        title = p.widget.title.get("name").toString()
                    }
                } catch (e: Exception) {
                    appLogger.logDebug(e, false)
                    e.printStackTrace()
                }

                var type = ""
                var value = ""
                // Type and value sit in separate try blocks, so a failure reading one still lets
                // the other be read; each defaults to an empty string.
                try {
                    if (p.widget.addOnConfig.has("type")) {
                        type = p.widget.addOnConfig.get("type").toString()
                    }
                } catch (e: Exception) {
                    appLogger.logDebug(e, false)
                    e.printStackTrace()
                }

                try {
                    if (p.widget.addOnConfig.has("value")) {
                        value = p.widget.addOnConfig.get("value").toString()
                    }
                } catch (e: Exception) {
                    appLogger.logDebug(e, false)
                    e.printStackTrace()
                }

                dynamicData = buildDynamicObject(p.widget.addOnConfig, type, value)
                imageUrl = p.imageUrl
                // These keys are read with no local catch: if one is missing, JSONObject.get
                // throws, and the outer catch ends initLayout before the click listeners and the
                // tick are set.
                val fontSize = p.widget.title.get("fontSize").toString()
                val fontType = p.widget.title.get("fontType").toString()
                val fontColorHeader = p.widget.title.get("textColor").toString()

                // The overlay is loaded for every entry that has a template, so the last such
                // entry decides what the WebView shows.
                if (p.widget.addOnConfig.has("overlay_template")) {
                    val htmlBodyTmp = p.widget.addOnConfig.getString("overlay_template").toString()
                    loadOverlayHtml(webView, htmlBodyTmp)
                }

                // An entry without end_time keeps the value from an earlier entry; if no entry
                // sets it, it stays empty and the tick takes the no-end-time branch.
                if (p.widget.addOnConfig.has("end_time")) {
                    countdownendTime = p.widget.addOnConfig.getString("end_time").toString()
                }

                if (p.widget.addOnConfig.has("padding")) {
                    padding = p.widget.addOnConfig.getInt("padding")
                }

                if (p.widget.addOnConfig.has("showTopBottomPadding")) {
                    timerTopBottomPadding = p.widget.addOnConfig.getBoolean("showTopBottomPadding")
                }

                if (p.widget.addOnConfig.has("hide_placeholder_color")) {
                    hidePlaceholderColor = p.widget.addOnConfig.getBoolean("hide_placeholder_color")
                }

                setHeaderText(headerLabel, title, fontSize, fontType, fontColorHeader)

                try {
                    timerFrame.setAspectRatio(.41f)
                    // For example, 8 dp on a density of 2.75 gives 8 × 2.75 + 0.5 = 22.5, which
                    // truncates to 22 px.
                    padding = dpToPx(padding)
                    // showTopBottomPadding true pads all four sides; otherwise only the left and
                    // right sides are padded and the top and bottom are set to zero.
                    if (timerTopBottomPadding) {
                        banner.setPadding(padding, padding, padding, padding)
                    } else {
                        banner.setPadding(padding, 0, padding, 0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val placeholder = RequestSigner.placeholder(mContext, hidePlaceholderColor)
                // Glide shows the placeholder while the image loads, caches with
                // DiskCacheStrategy.ALL, and gives the request high priority.
                val options: RequestOptions = RequestOptions()
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                banner.loadImage( imageUrl, options,
                    true, p.aspectRatio.toFloat()
                )
            }

            // Both lambdas read dynamicData when the click happens, which is after the loop, so
            // they always see the final entry's object.
            timerFrame.setOnClickListener { onFrameClicked(dynamicData, it) }

            bannerView.setOnClickListener { onBannerClicked(dynamicData, it) }

            // Countdown tick
            mRunnable = Runnable {
                // Rescheduling happens before the body runs, so a tick whose body throws still
                // keeps the loop going.
                if (isTimeReached) {
                    handler.removeCallbacks(mRunnable)
                } else {
                    handler.postDelayed(mRunnable, 1000)
                }
                try {
                    // An empty string is the only value treated as having no end time.
                    if (countdownendTime != "") {
                        // A new calculator and state are built on every tick; isRunning alone
                        // decides between the timer and the banner.
                        livetime = CountdownCalculator().calculate(countdownendTime, countdownendTime)
                        if (livetime!!.isRunning) {
                            // While counting, the frame does not take clicks and the banner stays
                            // hidden; both are reversed once the countdown ends.
                            timerFrame.setClickable(false)
                            timerLayout.visibility = View.VISIBLE
                            timerFrame.setVisibility(View.VISIBLE)
                            bannerView.setVisibility(View.GONE)
                            livetime!!.markRendered(true)

                            // Along with hiding the days group and its spacer, weightSum goes from
                            // 17 to 13, so the remaining children's weights are measured against
                            // the smaller total.
                            if (livetime!!.hasDays()) {
                                timerLayoutView.weightSum = 17f
                                daysView.visibility = View.VISIBLE
                                spaceView.visibility = View.VISIBLE
                            } else {
                                timerLayoutView.weightSum = 13f
                                daysView.visibility = View.GONE
                                spaceView.visibility = View.GONE
                            }

                            // Every running tick loads a new blink animation and restarts it on
                            // all three separators.
                            val anim = AnimationUtils.loadAnimation(context, R.anim.timer_blink)
                            dateSeparator.startAnimation(anim)
                            dateSeparatorOne.startAnimation(anim)
                            dateSeparatorTwo.startAnimation(anim)
                            // Only the seconds suffix passes true; every other digit takes the
                            // slide-first order described in setDigitText.
                            setDigitText(daysPrefix, false, livetime!!.daysPrefix)
                            setDigitText(daysSuffix, false, livetime!!.daysSuffix)
                            setDigitText(hrsPrefix, false, livetime!!.hoursPrefix)
                            setDigitText(hrsSuffix, false, livetime!!.hoursSuffix)
                            setDigitText(minPrefix, false, livetime!!.minutesPrefix)
                            setDigitText(minSuffix, false, livetime!!.minutesSuffix)
                            setDigitText(secPrefix, false, livetime!!.secondsPrefix)
                            setDigitText(secSuffix, true, livetime!!.secondsSuffix)
                        } else {
                            isTimeReached = true
                            timerFrame.setClickable(true)
                            timerLayout.visibility = View.GONE
                            timerFrame.visibility = View.GONE
                            // An empty imageUrl hides the banner as well, so nothing of this
                            // widget remains visible.
                            if (imageUrl == "") {
                                bannerView.visibility = View.GONE
                            } else {
                                bannerView.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // With no end time the timer never appears, so the tick stops as it does
                        // once the end time has passed.
                        isTimeReached = true
                        timerFrame.setClickable(true)
                        timerFrame.visibility = View.GONE
                        timerLayout.visibility = View.GONE
                        if (imageUrl == "") {
                            bannerView.visibility = View.GONE
                        } else {
                            bannerView.visibility = View.VISIBLE
                        }
                    }
                } catch (e: Exception) {
                    appLogger.logError(e, false)
                }
            }
            // The first tick is due one second after construction; attaching to a window reposts
            // it with the same delay.
            handler.postDelayed(mRunnable, 1000)
        } catch (e: Exception) {
            appLogger.logError(e, false)
            e.printStackTrace()
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Header label
    // ════════════════════════════════════════════════════════════════════════

    private fun setHeaderText(headerLabel: FontTextView, title: String, fontSize: String, fontType: String, fontColorHeader: String) {
        try {
            // The text is set before the parsing steps, so a bad size or color still leaves the
            // title visible.
            headerLabel.setText(title)
            // The size string is read as dp; a non-numeric value throws NumberFormatException,
            // which skips both the color and bold steps.
            headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
            // Color.parseColor takes forms such as "#FF0000" or a named color; anything else
            // throws IllegalArgumentException, which skips the bold step.
            headerLabel.setTextColor(Color.parseColor(fontColorHeader))
            // Only the exact lowercase string "bold" changes the typeface; any other value leaves
            // it as is.
            if (fontType == "bold") {
                headerLabel.setTypeface(headerLabel.getTypeface(), Typeface.BOLD)
            }
        } catch (e: Exception) {
            appLogger.logError(e, false)
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Click delegation
    // ════════════════════════════════════════════════════════════════════════

    private fun onFrameClicked(dynamicData: DynamicObject?, v: View) {
        if (listener != null) {
            // The unused view parameter is ignored; the listener receives only the payload
            // captured at click time.
            listener!!.onItemClicked(dynamicData!!)
        }
    }

    private fun onBannerClicked(dynamicData: DynamicObject?, v: View) {
        if (listener != null) {
            listener!!.onItemClicked(dynamicData!!)
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Dynamic object builder
    // ════════════════════════════════════════════════════════════════════════

    private fun buildDynamicObject(addOnConfig: JSONObject, type: String, value: String): DynamicObject {
        // The config may leave the image to the entry itself, so a missing imageUrl reads as empty
        // and the type and value are still set.
        val dynamicObject = DynamicObject()
        try {
            // Per org.json, optString returns an empty string when the key is absent.
            dynamicObject.imageUrl = addOnConfig.optString("imageUrl")
            dynamicObject.type = type
            dynamicObject.value = value
            if (addOnConfig.has("aspectRatio")) {
                // getString also accepts a numeric JSON value as text, so both 1.5 and "1.5"
                // parse; an invalid value is logged and the object is returned with its earlier
                // fields already set.
                dynamicObject.aspectRatio = java.lang.Double.parseDouble(addOnConfig.getString("aspectRatio"))
            }
        } catch (e: Exception) {
            appLogger.logError(e, false)
            e.printStackTrace()
        }
        return dynamicObject
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Digit updates
    // ════════════════════════════════════════════════════════════════════════

    private fun setDigitText(timerText: FontTextView, shouldAnimate: Boolean, timeVal: String) {
        try {
            // An unchanged value is skipped, so a digit such as the tens of minutes stays still
            // across ticks and only changed digits animate.
            if (timerText.getText() != timeVal) {
                if (shouldAnimate) {
                    // With true, timer_anim runs first and the new text is set when it starts; its
                    // end then triggers slide_down, and that end triggers nothing further.
                    animateDigit(timerText, shouldAnimate, timeVal)
                } else {
                    // With false, slide_down runs first with the old text; its end starts
                    // timer_anim, which sets the new text, and that end triggers nothing further.
                    slideDownDigit(timerText, shouldAnimate, timeVal)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            appLogger.logError(e, false)
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Overlay HTML loader
    // ════════════════════════════════════════════════════════════════════════

    private fun loadOverlayHtml(webViewBanner: WebView, htmlBodyTmp: String) {
        try {
            // An empty template leaves the WebView in whatever visibility the layout gave it.
            if (htmlBodyTmp.length > 0) {
                webViewBanner.visibility = View.VISIBLE
                webViewBanner.setBackgroundColor(Color.TRANSPARENT)
                webViewBanner.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                // The HTML is loaded straight from the string as UTF-8 text/html, with no base
                // URL.
                webViewBanner.loadData(htmlBodyTmp, "text/html", "utf-8")
                webViewBanner.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
            }
        } catch (e: Exception) {
            appLogger.logError(e, false)
            e.printStackTrace()
            // On any failure, the WebView is hidden so a half-configured overlay is not shown.
            webViewBanner.visibility = View.GONE
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Utility
    // ════════════════════════════════════════════════════════════════════════

    fun dpToPx(dp: Int): Int {
        // Uses the system display density rather than this view's context; adding 0.5 before
        // truncation rounds to the nearest pixel, so 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Animation helpers
    // ════════════════════════════════════════════════════════════════════════

    fun animateDigit(fontText: FontTextView, shouldAnimate: Boolean, timeVal: String) {
        try {
            val anim = AnimationUtils.loadAnimation(getContext(), R.anim.timer_anim)
            fontText.startAnimation(anim)
            // The listener is attached after startAnimation, but the animation's start callback
            // runs on the next drawing pass, so onAnimationStart still fires.
            anim.setAnimationListener(TextFadeListener(fontText, timeVal, shouldAnimate, this))
        } catch (e: Exception) {
            appLogger.logError(e, false)
        }
    }

    fun slideDownDigit(fontText: FontTextView, shouldAnimate: Boolean, timeVal: String) {
        try {
            val anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down)
            fontText.startAnimation(anim)
            // The shouldAnimate flag travels with the listener so the chain knows whether to
            // continue into animateDigit.
            anim.setAnimationListener(ReplayAnimationListener(shouldAnimate, this, fontText, timeVal))
        } catch (e: Exception) {
            appLogger.logError(e, false)
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Interface
    // ════════════════════════════════════════════════════════════════════════

    interface OnItemClickListener {
        /**
         * Receives the DynamicObject built from the entry config when the frame or banner is
         * tapped.
         */
        fun onItemClicked(item: DynamicObject)
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnItemClickedListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Animation listeners
    // ════════════════════════════════════════════════════════════════════════

    private class TextFadeListener(
        private val timerText: FontTextView,
        private val timeVal: String,
        private val shouldAnimate: Boolean,
        private val holder: CountdownTimerView
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            // Setting the bold face and the new text at the start makes the new value visible for
            // the whole fade.
            timerText.setTypeface(timerText.getTypeface(), Typeface.BOLD)
            timerText.text = timeVal
        }

        override fun onAnimationEnd(animation: Animation) {
            // The chain continues to slide_down only when it began here with true; with false it
            // began at slide_down and ends here.
            if (shouldAnimate) {
                holder.slideDownDigit(timerText, shouldAnimate, timeVal)
            }
            timerText.setTypeface(timerText.getTypeface(), Typeface.BOLD)
            // Text and typeface are set again at the end, so the final state holds even if the
            // start callback was missed.
            timerText.text = timeVal
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    private class ReplayAnimationListener(
        private val shouldAnimate: Boolean,
        private val holder: CountdownTimerView,
        private val timerText: FontTextView,
        private val timeVal: String
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            // A chain that began at slide_down continues into the fade with false, which stops
            // there; a chain that began with the fade ends here.
            if (!shouldAnimate) {
                holder.animateDigit(timerText, shouldAnimate, timeVal)
            }
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }
}
