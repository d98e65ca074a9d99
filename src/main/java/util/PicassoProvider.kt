package util

import android.content.Context
import com.squareup.picasso.Picasso

/**
 * One Picasso for the app, built on the application context.
 */
object PicassoProvider {
    private var picasso: Picasso? = null

    /**
     * Built once from the application context, so no activity is held.
     */
    fun get(context: Context): Picasso =
        picasso ?: Picasso.Builder(context.applicationContext).build().also { picasso = it }
}
