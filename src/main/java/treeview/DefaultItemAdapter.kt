package treeview

import android.view.View
import android.widget.TextView

// No context is passed on, so constructing this holder always fails.
class DefaultItemAdapter protected constructor() : TreeNode.NodeViewHolder<Any>(null!!) {
    /**
     * Shows the value's toString text in a plain TextView.
     */
    override fun createView(node: TreeNode?, value: Any): View {
        val textView = TextView(context)
        textView.text = value.toString()
        return textView
    }

    override fun setExpanded(expanded: Boolean) {}
}
