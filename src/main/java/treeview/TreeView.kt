package treeview

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.teesmeboutique.R

/**
 * Builds the views of a tree from its root and expands or collapses a node when it is clicked. A
 * node without a holder of its own shows its value's text.
 */
class TreeView(private val root: TreeNode, private val context: Context) {

    /** The root's visible children, one container each. */
    fun getView(): View {
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        for (child in root.getChildren()) {
            if (child.isVisible) view.addView(buildContainer(child, 0))
        }
        return view
    }

    private fun buildContainer(node: TreeNode, level: Int): View {
        // A node without a holder gets the default one, stored on the node for reuse.
        val holder = node.viewHolder ?: DefaultItemAdapter(context).also { node.withViewHolder(it) }
        // These are set before getContainer builds the holder's view.
        holder.config = this
        holder.level = level
        val container = holder.getContainer()
        val header = container.findViewById<View>(R.id.node_header)
        header.setOnClickListener {
            // The node's own listener runs first, then the expand or collapse toggle.
            node.clickListener?.onClick(node, node.value)
            if (node.isExpanded) collapse(node) else expand(node)
        }
        // Without a long-click listener, the event is not consumed.
        header.setOnLongClickListener { node.longClickListener?.onLongClick(node, node.value) ?: false }
        return container
    }

    private fun expand(node: TreeNode) {
        // The holder exists because buildContainer set it before any click could happen.
        val holder = node.viewHolder!!
        val items = holder.childContainer
        // Children are rebuilt on every expand, so changes to visibility show up.
        items.removeAllViews()
        for (child in node.getChildren()) {
            // Hidden children are skipped, and the depth grows by one per level.
            if (child.isVisible) items.addView(buildContainer(child, holder.level + 1))
        }
        items.visibility = View.VISIBLE
        node.isExpanded = true
        holder.setExpanded(true)
    }

    private fun collapse(node: TreeNode) {
        // Collapsing only hides the children, which are rebuilt on the next expand.
        node.viewHolder!!.childContainer.visibility = View.GONE
        node.isExpanded = false
        node.viewHolder!!.setExpanded(false)
    }
}
