package treeview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.teesmeboutique.R
import java.util.Collections

/**
 * Holds one node of a tree: an untyped value, its parent, an ordered child list, click listeners
 * and visible/expanded flags. A node can carry a NodeViewHolder that turns its value into a view,
 * and withViewHolder links the two both ways. The holder builds that view lazily and wraps it in a
 * TreeNodeContainer, whose items area holds the child views.
 */
class TreeNode(val value: Any?) {

    /**
     * The parent assigns this position, giving children 1, 2, 3 and so on in the order of
     * addChild, while a root keeps 0.
     */
    private var index = 0
    private var indexCounter = 0
    private var parent: TreeNode? = null
    private val children = ArrayList<TreeNode>()

    var clickListener: ItemClickListener? = null
    var longClickListener: ItemLongClickListener? = null
    var viewHolder: NodeViewHolder<*>? = null
    var isVisible = true
    var isExpanded = false

    companion object {

        /**
         * The root's value is null, so a holder attached to it cannot build its content view,
         * because that cast asserts a non-null value.
         */
        fun createHiddenRoot(): TreeNode {
            val root = TreeNode(null)
            root.isVisible = false
            return root
        }

    }

    /**add the node as a child of this node **/
    fun addChild(childNode: TreeNode): TreeNode {
        childNode.parent = this
        childNode.index = nextIndex()
        children.add(childNode)
        // This returns the parent rather than the child, so further calls chain on the parent.
        return this
    }

    fun withViewHolder(viewHolder: NodeViewHolder<*>?): TreeNode {
        this.viewHolder = viewHolder
        if (viewHolder != null) viewHolder.node = this
        return this
    }

    private fun nextIndex(): Int {
        return ++indexCounter
    }

    fun getChildren(): List<TreeNode> {
        // This is a read-only view of the live list, so children added later by addChild show
        // through it.
        return Collections.unmodifiableList(children)
    }

    abstract class NodeViewHolder<E>(protected val context: Context) {
        // created on first use, once the node has been set
        private val contentView: View by lazy { createView(node!!, node!!.value!! as E)!! }
        open var level = 0
        private var container: View? = null
        var node: TreeNode? = null
        var config: TreeView? = null

        /**
         * Looks up the items area that TreeNodeContainer gives the node_items id.
         */
        open val childContainer: ViewGroup
            get() = getContainer().findViewById<View>(R.id.node_items) as ViewGroup

        /**
         * The container is built on the first call and reused after that. The first call forces
         * contentView, so node and a non-null value must be set by then.
         */
        fun getContainer(): View {
            if (container != null) {
                return container as View
            }
            container = TreeNodeContainer(contentView.context, R.style.TreeNodeStyle)
            (container as TreeNodeContainer).addToHeader(contentView)
            return container as View
        }

        abstract fun createView(node: TreeNode?, value: E): View?

        open fun setExpanded(expanded: Boolean) {

        }

        fun onAttached() {

        }
    }

    interface ItemClickListener {
        fun onClick(node: TreeNode, value: Any?)
    }

    interface ItemLongClickListener {
        fun onLongClick(node: TreeNode, value: Any?): Boolean
    }
}
