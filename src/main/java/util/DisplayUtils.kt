package util

import android.content.res.Resources

/**
 * Uses the system density, so 10 dp at 2.75 gives 28 px.
 */
object DisplayUtils {
    /** Rounds to the nearest pixel at the system density. */
    fun dpToPx(dp: Double): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5).toInt()
}
