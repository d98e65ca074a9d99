package util

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

/**
 * Glide requests that keep the image as it is, with no transformation.
 */
object ImageLoader {
    /**
     * Also turns off transforms Glide would add from an ImageView's scale type.
     */
    fun with(context: Context): RequestBuilder<Drawable> = Glide.with(context).asDrawable().dontTransform()
}
