/*
 * Fetches one JSON document and parses all of it into new objects on a worker thread. Only then,
 * on the UI thread, it swaps them into App's shared fields and calls onResponse. Any exception
 * while reading or parsing leads to onFailed instead, and App keeps its old values.
 */
package com.norvadex.cmgift

import android.app.Activity
import android.content.Context
import org.json.JSONObject
import java.net.URL

/**
 * Loads the list from the app's server off the main thread, then replaces App.link and
 * App.packages and reports back on the main thread.
 */
class ApiCall(val context: Context, val callback: onRefCallApi) {
    interface onRefCallApi {
        fun onResponse()
        fun onFailed()
    }

    fun list() {
        // The context must be an Activity, or this cast throws on the caller's thread before any
        // worker starts; the Activity is needed for runOnUiThread.
        val activity = context as Activity
        Thread {
            try {
                val json = JSONObject(URL(App.API_URL).readText())
                val p = json.getJSONObject("packages")
                val packages = Packages(p.getInt("isdisplay_data"), p.getInt("is_update"), p.getInt("ad_priority"))
                val items = json.getJSONArray("link")
                val link = ArrayList<Link>()
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    // Any missing key or wrong type throws, which drops the whole response rather
                    // than keeping a partial list.
                    link.add(Link(item.getString("title"), item.getString("url"), item.getString("create")))
                }
                // The assignments are made here, right before onResponse, so the UI thread sees
                // both fields replaced together.
                activity.runOnUiThread {
                    App.link = link
                    App.packages = packages
                    callback.onResponse()
                }
            } catch (e: Exception) {
                activity.runOnUiThread { callback.onFailed() }
            }
        }.start()
    }
}
