package com.norvadex.cmgift

/** Told by Methods.showInter when its interstitial is done, shown or not. */
interface InterAdListener {
    fun onClick(position: Int, type: String)
}
