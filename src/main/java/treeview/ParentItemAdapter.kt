package treeview

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.teesmeboutique.R
import com.vajro.model.AppConstants
import com.vajro.widget.other.FontTextView
import util.DisplayUtils
import util.PicassoProvider

/**
 * Builds the row view for an expandable group in the tree and changes its look when the group
 * opens or closes. createView inflates the row and keeps the title and the plus/minus icon in
 * fields for setExpanded. It hides that icon when the node has no children, then either loads the
 * category image or removes the title margin. A failure in that first phase skips the size,
 * visibility and height steps. Any caught failure is printed, and the row is still returned.
 */
class ParentItemAdapter(context: Context?): TreeNode.NodeViewHolder<ParentItemAdapter.ParentValue>(context!!) {

    /**
     * This is set only by createView, so calling setExpanded before createView throws on the
     * non-null assertion.
     */
    private var icon: ImageView? = null
    private var titleView: FontTextView? = null

    class ParentValue {

        lateinit var title: String
        var textSize: Int = 0
        var height: Int = 0
        lateinit var imageUrl: String
    }

    override fun setExpanded(expanded: Boolean) {
        icon!!.setImageDrawable(ContextCompat.getDrawable(context,
                if (expanded) R.mipmap.ic_action_minus else R.mipmap.ic_action_plus))
        // A bold title with a minus icon marks an open group, and the default face with a plus
        // icon marks a closed one.
        titleView!!.typeface = if (expanded) AppConstants.TYPEFACE_BOLD else AppConstants.TYPEFACE_DEFAULT
    }

    override fun createView(node: TreeNode?, value: ParentValue): View {

        val parentview = LayoutInflater.from(context).inflate(R.layout.template_treeview_parent, null, false)
        titleView = parentview.findViewById(R.id.text_title)
        icon = parentview.findViewById(R.id.drawer_item_img)

        val imageView = parentview.findViewById<ImageView>(R.id.cateogry_image)

        titleView!!.text = value.title

        // The node must be non-null here, and a parent with no children shows no expand icon.
        if (node!!.getChildren().isEmpty()) icon!!.visibility = View.GONE

        var failure: Exception? = null

        try {
            if (value.imageUrl.isNotEmpty()) {
                try {
                    PicassoProvider
                            .get(context).load(value.imageUrl)
                            .resize(DisplayUtils.dpToPx(50.0), DisplayUtils.dpToPx(50.0))
                            .noFade()
                            .error(R.mipmap.ic_history)
                            .into(imageView)
                } catch (e: Exception) {
                    // A failed image load prints its trace without setting failure, so the later
                    // steps still run.
                    try {
                        e.printStackTrace()
                    } catch (e1: Exception) {
                        failure = e1
                    }

                }
            }else {
                val layoutTitle = titleView!!.layoutParams as LinearLayout.LayoutParams
                layoutTitle.marginStart = 0
                titleView!!.layoutParams = layoutTitle
            }
        } catch (e: Exception) {
            failure = e
        }

        if (failure == null) {
            try {
                if (value.textSize > 0) titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        value.textSize.toFloat())
                if (value.imageUrl.equals("", ignoreCase = true)) {
                    imageView.visibility = View.GONE
                } else {
                    imageView.visibility = View.VISIBLE
                }
                if (value.height > 0) {
                    val layoutTitle = titleView!!.layoutParams as LinearLayout.LayoutParams
                    // Unlike child rows, the full height is applied with no 10 dp reduction and
                    // whatever the line count.
                    layoutTitle.height = DisplayUtils.dpToPx(value.height.toDouble())
                    titleView!!.layoutParams = layoutTitle
                }
            } catch (e: Exception) {
                failure = e
            }

        }
        // This stays null when every step succeeded, so nothing is printed then.
        failure?.printStackTrace()
        return parentview
    }
}
