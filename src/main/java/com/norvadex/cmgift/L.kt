package com.norvadex.cmgift

import android.util.Log

/** Logs under the app's tag. */
object L {
    fun e(msg: String) {
        Log.e("cmgift", msg)
    }
}
