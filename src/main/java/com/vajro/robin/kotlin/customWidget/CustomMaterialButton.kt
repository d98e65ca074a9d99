/*
 * @JvmOverloads gives one- and two-argument constructors; otherwise this is a plain
 * MaterialButton.
 */
package com.vajro.robin.kotlin.customWidget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

class CustomMaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs)
