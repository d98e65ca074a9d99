/*
 * loadImage stores the ratio and requests a new layout before Glide fills the view, so the next
 * onMeasure applies that ratio. A ratio of 0, or keepAspectRatio false, keeps the height the
 * parent measured.
 */
package com.vajro.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * An image view that loads its image through Glide and can keep a height of width × ratio.
 */
class VajroImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var heightRatio = 0f

    fun loadImage(url: String, options: RequestOptions, keepAspectRatio: Boolean, aspectRatio: Float) {
        heightRatio = if (keepAspectRatio) aspectRatio else 0f
        requestLayout()
        Glide.with(context).load(url).apply(options).into(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width 400 with ratio 0.75 gives height 300; the product is cut down to an Int.
        if (heightRatio > 0f) setMeasuredDimension(measuredWidth, (measuredWidth * heightRatio).toInt())
    }
}
