/*
 * Builds the row view for a leaf item in the tree from a ChildValue holding a title, an optional
 * image URL, a text size and a height. createView inflates the row and then either loads the icon
 * through Picasso or, when there is no URL, drops the title's start margin. It then applies the
 * size and icon visibility. Any exception is reported and printed, and the partly filled row is
 * still returned.
 */
package treeview

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.teesmeboutique.R
import com.vajro.robin.kotlin.errorReporter
import com.vajro.widget.other.FontTextView
import util.DisplayUtils
import util.PicassoProvider

/**
 * The context is asserted non-null here, so passing null throws before the holder is built.
 */
class ChildItemAdapter(context: Context?): TreeNode.NodeViewHolder<ChildItemAdapter.ChildValue>(context!!) {

    class ChildValue {

        /**
         * The title is read before the try block, so leaving it unset makes createView throw
         * instead of being reported.
         */
        lateinit var title: String
        var textSize: Int = 0
        var height: Int = 0
        /**
         * The image URL is read inside the try block, so leaving it unset is only reported, and
         * the row comes back with default styling.
         */
        lateinit var imageUrl: String
    }

    override fun createView(node: TreeNode?, value: ChildValue): View {

        val childView = LayoutInflater.from(context).inflate(R.layout.template_treeview_child, null, false)

        val textView: FontTextView = childView.findViewById(R.id.text_title)
        val icon = childView.findViewById<ImageView>(R.id.cateogry_image)
        textView.text = value.title
        try {
            // The URL is checked for emptiness twice: here to choose between loading the image and
            // removing the margin, and again below to set the icon's visibility.
            if (value.imageUrl.length > 0) {
                try {
                    PicassoProvider
                            .get(context).load(value.imageUrl)
                            .resize(DisplayUtils.dpToPx(20.0), DisplayUtils.dpToPx(20.0))
                            .noFade()
                            .error(R.color.transparent)
                            .into(icon)
                } catch (e: Exception) {
                    errorReporter.report(e, false)
                    e.printStackTrace()
                }
            }else {
                val layoutTitle = textView.layoutParams as LinearLayout.LayoutParams
                layoutTitle.marginStart = 0
                textView.layoutParams = layoutTitle
            }

            if (value.textSize > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    value.textSize.toFloat())

            if (value.imageUrl.equals("", ignoreCase = true)) {
                icon.visibility = View.GONE
            } else {
                icon.visibility = View.VISIBLE
            }

            if (value.height > 0) {
                // This is posted so that lineCount is read after layout, because before the first
                // layout pass the count does not reflect the wrapped text.
                textView.post {
                    adjustHeight(textView, value)
                }
            }
        } catch (e: Exception) {
            errorReporter.report(e, false)
            e.printStackTrace()
        }
        return childView
    }

    override fun setExpanded(expanded: Boolean) {

    }

    private fun adjustHeight(textView: FontTextView, value: ChildValue) {
        // Only single-line titles are resized. For example, a height of 50 sets the title to
        // dpToPx(40), while wrapped titles keep their measured height.
        if(textView.lineCount == 1) {
            val layoutTitle = textView.layoutParams as LinearLayout.LayoutParams
            layoutTitle.height = DisplayUtils.dpToPx((value.height - 10).toDouble())
            textView.layoutParams = layoutTitle
        }
    }
}
