/*
 * Height is forced from the width during measure, and setting a ratio asks for a new layout.
 */
package com.vajro.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame whose height is its width × the ratio set (when one is set).
 */
class CustomFrameLayoutAspectRatio @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * 0 or below means no ratio, and the parent's height spec is used.
     */
    private var aspectRatio = 0f

    fun setAspectRatio(ratio: Float) {
        aspectRatio = ratio
        // Without this, the new ratio waits for the next layout pass.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio > 0f) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // Width 400 with ratio 0.5 gives exactly 200; the product is truncated toward zero.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((width * aspectRatio).toInt(), MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
