/*
 * Binds one row of followed media authors that flips through its images and texts in two
 * ViewFlippers. Both flippers step every 500 ms and share the same in/out animations, and they
 * stop by themselves once their last child has come in. Tapping the follow label sends a follow
 * request for pageRecord's userId through SpiderKit, and the result updates the label through
 * attentionStatus. Tapping anywhere else on the row opens the author's detail screen for that same
 * userId, so pageRecord must be set before either tap to carry an id.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.guanzhu.PageRecords
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.lanmelor.details.MediaAuthorDetailActivity

class CptSwitchItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    /**
     * Set from outside after binding; while it is null, both click paths pass a null userId on.
     */
    var pageRecord: PageRecords? = null
    var imageSwitcher: ViewFlipper
    var textSwitcher: ViewFlipper
    var authorIcon: ImageView
    var attention: TextView
    /**
     * The selected state and the label both follow the flag: "已关注" when followed, "关注"
     * otherwise.
     */
    fun attentionStatus(followed: Boolean) {
        attention.isSelected = followed
        if (followed) attention.text = "已关注" else attention.text = "关注"
    }

    private fun setInOutAnimation(viewFlipper: ViewFlipper) {
        viewFlipper.setInAnimation(itemView.context, R.anim.cpy_sub_switch_in)
        viewFlipper.setOutAnimation(itemView.context, R.anim.cpy_sub_switch_out)
        // The listener is attached to the flipper's in-animation, so it runs each time a new child
        // finishes entering.
        viewFlipper.inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            // Stop once the last child has been flipped in
            override fun onAnimationEnd(animation: Animation?) {
                // With 4 children, the flipper stops after the child at index 3 comes in, so a row
                // plays through once instead of cycling.
                if (viewFlipper.displayedChild == viewFlipper.childCount - 1) {
                    viewFlipper.stopFlipping()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    /**
     * Only the image flipper is stopped and moved back to childIndex; the text flipper keeps its
     * current child.
     */
    fun reset(childIndex: Int = 0) {
        imageSwitcher.stopFlipping()
        imageSwitcher.displayedChild = childIndex
    }

    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        // Taps on a row that is invisible or gone are recorded by the tracker but start no follow
        // request.
        if (itemView.visibility != View.VISIBLE) return
        // The label view is passed along with the request; only onAttentionResult changes its
        // state, and a failure leaves the label as it was.
        SpiderKit.attention(itemView.context, pageRecord?.userId, object : IAttentionCall {
            override fun onAttentionResult(attention: Boolean) {
                attentionStatus(attention)
            }

            override fun onAttentionFail() {}
        }, attention)
    }

    init {
        imageSwitcher = itemView.findViewById(R.id.imageSwitcher)
        textSwitcher = itemView.findViewById(R.id.textSwitcher)
        attention = itemView.findViewById(R.id.attention)
        authorIcon = itemView.findViewById(R.id.iv_author_icon)
        // Both flippers step every 500 ms, so the texts change in step with the images while both
        // are flipping.
        imageSwitcher.setFlipInterval(500)
        textSwitcher.setFlipInterval(500)
        attention.setOnClickListener(this)
        setInOutAnimation(imageSwitcher)
        setInOutAnimation(textSwitcher)
        itemView.setOnClickListener{
            val context = it.context
            MediaAuthorDetailActivity.start(context,pageRecord?.userId)
        }
    }
}
