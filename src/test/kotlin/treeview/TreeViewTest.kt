/*
 * Builds TreeView hierarchies inside a Robolectric activity and checks what rows show and how they
 * react. The parent and child helpers wrap ParentValue and ChildValue in TreeNodes bound to their
 * adapters, and the view helpers find a row's header, title and expand icon. Tests cover expanding
 * and collapsing on a header click, a node with no holder, child-row image and margin rules, and
 * AnimationHelper's slide gating by a fragment-wide flag.
 */
package treeview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.teesmeboutique.R
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment.BlynkAudienceLiveVideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import util.DisplayUtils

@RunWith(RobolectricTestRunner::class)
class TreeViewTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * A textSize and height of 0 are passed when a test does not care about them, and every parent
     * gets the same image URL.
     */
    private fun parent(title: String, textSize: Int = 0, height: Int = 0) = TreeNode(ParentItemAdapter.ParentValue().also {
        it.title = title; it.textSize = textSize; it.height = height; it.imageUrl = "file:///category.png"
    }).withViewHolder(ParentItemAdapter(activity))

    private fun child(title: String, imageUrl: String) = TreeNode(ChildItemAdapter.ChildValue().also {
        it.title = title; it.height = 50; it.imageUrl = imageUrl
    }).withViewHolder(ChildItemAdapter(activity))

    /**
     * The first child of a node's view is its header, the view that takes the expand or collapse
     * click.
     */
    private fun View.header() = (this as ViewGroup).getChildAt(0)
    private fun View.title() = findViewById<TextView>(R.id.text_title)
    private fun View.expandIcon() = findViewById<ImageView>(R.id.drawer_item_img)

    @Test
    fun clickingAParentShowsAndHidesItsChildren() {
        val dresses = parent("Dresses", textSize = 20, height = 48)
            .addChild(child("Maxi", "")).addChild(child("Mini", "file:///mini.png"))
        val root = TreeNode.createHiddenRoot().addChild(dresses).addChild(parent("Shoes"))
        val tree = TreeView(root, activity).getView() as LinearLayout
        activity.setContentView(tree)
        ShadowLooper.idleMainLooper()

        val first = tree.getChildAt(0)
        val second = tree.getChildAt(1)
        assertEquals(listOf("Dresses", "Shoes"), listOf(first.title().text, second.title().text))
        assertEquals(View.VISIBLE, first.expandIcon().visibility)
        // A parent with children shows the plus icon, while Shoes, which has none, hides the icon.
        assertEquals(R.mipmap.ic_action_plus, shadowOf(first.expandIcon().drawable).createdFromResId)
        assertEquals(View.GONE, second.expandIcon().visibility)
        // 20 sp is expected as 20 times scaledDensity pixels, and 48 dp as
        // DisplayUtils.dpToPx(48.0).
        assertEquals(20f * activity.resources.displayMetrics.scaledDensity, first.title().textSize)
        assertEquals(DisplayUtils.dpToPx(48.0), first.title().layoutParams.height)

        var clicked: Any? = null
        dresses.clickListener = object : TreeNode.ItemClickListener {
            override fun onClick(node: TreeNode, value: Any?) { clicked = value }
        }
        first.header().performClick()
        ShadowLooper.idleMainLooper()
        // The listener receives the node's own value instance.
        assertSame(dresses.value, clicked)
        val items = first.findViewById<ViewGroup>(R.id.node_items)
        assertEquals(View.VISIBLE, items.visibility)
        // Expanding shows the items container with the children in insertion order, swaps the icon
        // to minus and makes the title bold.
        assertEquals(listOf("Maxi", "Mini"), (0 until items.childCount).map { items.getChildAt(it).title().text })
        assertEquals(R.mipmap.ic_action_minus, shadowOf(first.expandIcon().drawable).createdFromResId)
        assertSame(AppConstants.TYPEFACE_BOLD, first.title().typeface)

        // Collapsing is checked without idling the looper, so it must take effect within the click
        // itself.
        first.header().performClick()
        assertEquals(View.GONE, items.visibility)
        assertEquals(R.mipmap.ic_action_plus, shadowOf(first.expandIcon().drawable).createdFromResId)
        assertSame(AppConstants.TYPEFACE_DEFAULT, first.title().typeface)
    }

    @Test
    fun aNodeWithoutItsOwnHolderShowsItsValueText() {
        val tree = TreeView(TreeNode.createHiddenRoot().addChild(TreeNode("Sale")), activity).getView() as LinearLayout
        // A plain string node is shown as a TextView inside the header, carrying the value's text.
        assertEquals("Sale", ((tree.getChildAt(0).header() as ViewGroup).getChildAt(0) as TextView).text)
    }

    @Test
    fun childRowsDropTheImageWhenItHasNoUrlAndFitOneLineTitles() {
        val node = child("Maxi", "")
        val row = node.viewHolder!!.getContainer()
        activity.setContentView(row)
        ShadowLooper.idleMainLooper()
        // An empty image URL hides the image and leaves the title with no start margin.
        assertEquals(View.GONE, row.findViewById<View>(R.id.cateogry_image).visibility)
        assertEquals(0, (row.title().layoutParams as LinearLayout.LayoutParams).marginStart)
        // child() sets a height of 50, yet the title is expected at 40 dp.
        assertEquals(DisplayUtils.dpToPx(40.0), row.title().layoutParams.height)

        val withImage = child("Mini", "file:///mini.png").viewHolder!!.getContainer()
        assertEquals(View.VISIBLE, withImage.findViewById<View>(R.id.cateogry_image).visibility)
        // With an image, the title gets a 12 dp start margin.
        assertEquals(DisplayUtils.dpToPx(12.0), (withImage.title().layoutParams as LinearLayout.LayoutParams).marginStart)
    }

    @Test
    fun slideAnimationsStartOnlyWhileTheyAreEnabled() {
        val views = List(5) { View(activity) }
        AnimationHelper.fadeIn(views[0])
        AnimationHelper.fadeOut(views[1])
        AnimationHelper.zoomIn(views[2])
        // Fade and zoom always set an animation on the view.
        views.take(3).forEach { assertNotNull(it.animation) }
        // The flag is a static of the fragment, so it is set back to false before the test ends.
        BlynkAudienceLiveVideoFragment.slideAnimationDisabled = true
        AnimationHelper.slideInLeft(views[3])
        AnimationHelper.slideInRight(views[4])
        assertNull(views[3].animation)
        assertNull(views[4].animation)
        BlynkAudienceLiveVideoFragment.slideAnimationDisabled = false
        AnimationHelper.slideInLeft(views[3])
        AnimationHelper.slideInRight(views[4])
        assertNotNull(views[3].animation)
        assertNotNull(views[4].animation)
    }
}
