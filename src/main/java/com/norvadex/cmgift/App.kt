package com.norvadex.cmgift

/** The app's shared state, replaced by ApiCall.list(), and its server's address, on this machine. */
object App {
    const val API_URL = "http://127.0.0.1:8765/api/list"
    var link = ArrayList<Link>()
    var packages = Packages()
}

class Link(val title: String, val url: String, val create: String)

class Packages(val isdisplay_data: Int = 0, val is_update: Int = 0, val ad_priority: Int = 0)
