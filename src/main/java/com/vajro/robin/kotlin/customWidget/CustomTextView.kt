/*
 * Plain AppCompatTextView; @JvmOverloads provides the one- and two-argument constructors.
 */
package com.vajro.robin.kotlin.customWidget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CustomTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
