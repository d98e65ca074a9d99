/*
 * Lays out a tree node as a vertical stack: a full-width header that holds the node's own view,
 * then an items area for child rows. The items area takes the given style resource through a theme
 * wrapper and starts hidden, so child rows stay out of sight until something shows it. Holders
 * reach that area through the node_items id.
 */
package treeview

import android.annotation.SuppressLint
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.teesmeboutique.R

@SuppressLint("ViewConstructor")
class TreeNodeContainer(context: Context?, private val containerStyle: Int) : LinearLayout(context) {

    private var headerLayout: ViewGroup? = null
    private var itemsLayout: LinearLayout? = null

    init {
        buildLayout()
    }

    private fun buildLayout() {

        orientation = LinearLayout.VERTICAL

        headerLayout = RelativeLayout(context)
        headerLayout!!.layoutParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        headerLayout!!.id = R.id.node_header

        val contextThemeWrapper = ContextThemeWrapper(context, containerStyle)

        // The style goes in as both the theme and the default style attribute of the items layout.
        itemsLayout = LinearLayout(contextThemeWrapper, null, containerStyle)
        itemsLayout!!.layoutParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        itemsLayout!!.id = R.id.node_items
        itemsLayout!!.orientation = LinearLayout.VERTICAL
        itemsLayout!!.visibility = View.GONE

        addView(headerLayout)
        addView(itemsLayout)
    }

    fun addToHeader(view: View?) {
        headerLayout!!.addView(view)
    }
}
