package com.norvadex.cmgift

import android.os.Handler
import android.os.Looper
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL

/** Tells, off the main thread, whether the app's server can be reached, and answers on the main thread. */
class InternetCheck(consumer: Consumer) {
    fun interface Consumer {
        fun accept(internet: Boolean?)
    }

    init {
        Thread {
            val internet = try {
                val url = URL(App.API_URL)
                Socket().use { it.connect(InetSocketAddress(url.host, url.port), 1500) }
                true
            } catch (e: Exception) {
                false
            }
            Handler(Looper.getMainLooper()).post { consumer.accept(internet) }
        }.start()
    }
}
