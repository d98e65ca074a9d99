/*
 * Plays view animations loaded from animation resources, using the application context held by the
 * Facebook SDK rather than the view's own context. Each helper loads a fresh Animation and starts
 * it on the given view at once. The two slide helpers do nothing while
 * BlynkAudienceLiveVideoFragment reports slide animation as disabled, but fade and zoom always
 * run.
 */
package treeview

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.facebook.FacebookSdk
import com.teesmeboutique.R
import com.vajro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment.BlynkAudienceLiveVideoFragment

class AnimationHelper {

    companion object {

        fun fadeIn(view: View) {
            val fadeIn: Animation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.blynk_fade_in)
            view.startAnimation(fadeIn)
        }

        fun fadeOut(view: View) {
            val fadeOut: Animation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.blynk_fade_out)
            view.startAnimation(fadeOut)
        }

        fun slideInRight(view: View) {
            // The flag is read on every call, so a change to it applies to the next slide without
            // any cached state.
            if (!BlynkAudienceLiveVideoFragment.isSlideAnimationDisabled()) {
                val slideIn: Animation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.blynk_right_anim)
                view.startAnimation(slideIn)
            }
        }

        fun slideInLeft(view: View) {
            if (!BlynkAudienceLiveVideoFragment.isSlideAnimationDisabled()) {
                val slideIn: Animation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.blynk_left_anim)
                view.startAnimation(slideIn)
            }
        }

        fun  zoomIn(view:View){
            val zoomIn: Animation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.blynk_zoom_in)
            view.startAnimation(zoomIn)
        }
    }
}
