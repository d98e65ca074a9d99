package com.vajro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment

import app.cart.CartSummary

/**
 * What the live-video screen shares with the rest of the app: the live or campaign id being
 * watched, the products held from it, and whether slide animations are off.
 */
class BlynkAudienceLiveVideoFragment {
    companion object {
        /**
         * Empty until set.
         */
        var liveId = ""
        var slideAnimationDisabled = false
        /**
         * One set of lists for the whole process. Callers add to it in place and must keep the
         * three lists at the same index.
         */
        private val productItems = CartSummary(ArrayList(), ArrayList(), ArrayList())

        fun getCampaignOrLiveId(): String = liveId

        fun getProductItems(): CartSummary = productItems

        fun isSlideAnimationDisabled(): Boolean = slideAnimationDisabled
    }
}
