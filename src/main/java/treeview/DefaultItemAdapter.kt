package treeview

import android.content.Context
import android.view.View
import android.widget.TextView

/**
 * Fallback holder that shows any node value as a plain TextView of its toString and has no
 * expanded state to display.
 */
class DefaultItemAdapter(context: Context) : TreeNode.NodeViewHolder<Any>(context) {
    override fun createView(node: TreeNode?, value: Any): View {
        val textView = TextView(context)
        textView.text = value.toString()
        return textView
    }

    override fun setExpanded(expanded: Boolean) {}
}
