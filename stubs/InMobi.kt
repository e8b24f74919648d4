// Stand-in for the InMobi ad SDK, an ad service not rebuilt here: no ad is ever available.
package com.inmobi.ads

import android.content.Context
import android.view.View

class InMobiInterstitial(context: Context, private val listener: Listener) {
    interface Listener {
        fun onAdLoaded(ad: InMobiInterstitial)
        fun onAdLoadFailed(ad: InMobiInterstitial)
        fun onAdDismissed(ad: InMobiInterstitial)
    }

    fun load() = listener.onAdLoadFailed(this)

    fun show() {}
}

class InMobiBanner(context: Context) : View(context) {
    fun load() {}

    fun destroy() {}
}
