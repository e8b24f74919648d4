/*
 * Wraps one activity for its helpers. showInter and showBannerAd drive the InMobi ads, two dialogs
 * report connection loss or an update, and privacy, rateApp and shareApp leave the app through
 * intents. The banner field is the only state: showBannerAd sets it and adrequestDestroy reads it,
 * so destroying does nothing unless a banner was shown first.
 */
package com.norvadex.cmgift

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.widget.LinearLayout
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial

/** The activity's ads, dialogs and store links. */
class Methods(val activity: Activity, val interAdListener: InterAdListener) {
    /**
     * Null until showBannerAd runs; a second call adds another view and keeps only the newest
     * banner here.
     */
    var banner: InMobiBanner? = null

    /** Shows an interstitial if one loads; either way it ends in interAdListener.onClick. */
    fun showInter(pos: Int, type: String) {
        // A new interstitial is built on each call; pos and type pass through unchanged to
        // onClick.
        InMobiInterstitial(activity, object : InMobiInterstitial.Listener {
            override fun onAdLoaded(ad: InMobiInterstitial) = ad.show()
            override fun onAdLoadFailed(ad: InMobiInterstitial) = interAdListener.onClick(pos, type)
            override fun onAdDismissed(ad: InMobiInterstitial) = interAdListener.onClick(pos, type)
        }).load()
    }

    fun showBannerAd(container: LinearLayout) {
        banner = InMobiBanner(activity)
        // 50 dp converted to pixels, e.g. density 2.0 gives 100 px and 1.5 gives 75.
        val height = (50 * activity.resources.displayMetrics.density).toInt()
        container.addView(banner, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
        banner!!.load()
    }

    fun adrequestDestroy() {
        banner?.destroy()
    }

    fun connectionDialog() {
        AlertDialog.Builder(activity).setMessage("No internet connection").setPositiveButton("OK", null).show()
    }

    /**
     * When cancelable is false there is no Later button and back does not close the dialog, so
     * only Update closes it.
     */
    fun availableUpdate(cancelable: Boolean) {
        val builder = AlertDialog.Builder(activity)
                .setMessage("A new version is available")
                .setCancelable(cancelable)
                .setPositiveButton("Update") { _, _ -> rateApp() }
        if (cancelable) builder.setNegativeButton("Later", null)
        builder.show()
    }

    fun privacy() = open(activity.getString(R.string.privacy_url))

    /**
     * startActivity throws ActivityNotFoundException if nothing on the device handles the market:
     * scheme.
     */
    fun rateApp() = open("market://details?id=" + activity.packageName)

    fun shareApp() {
        // A web store link rather than market:, so any receiving app can open it.
        val text = "Get " + activity.getString(R.string.app_name) +
                ": https://play.google.com/store/apps/details?id=" + activity.packageName
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The chooser wraps the send intent, so the started intent carries it under EXTRA_INTENT.
        activity.startActivity(Intent.createChooser(intent, "Share via"))
    }

    private fun open(url: String) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
