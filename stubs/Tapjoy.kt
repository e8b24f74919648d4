// Stand-in for the Tapjoy ad SDK, an ad service not rebuilt here: sessions have nothing to do.
package com.tapjoy

import android.app.Activity

object Tapjoy {
    fun onActivityStart(activity: Activity) {}

    fun onActivityStop(activity: Activity) {}
}
