/*
 * Shows the links held in App.link as a list and lets the user share one or open it once an
 * interstitial has run. The activity is its own ApiCall callback: a swipe-to-refresh checks
 * connectivity, then calls ApiCall.list(), and onResponse or onFailed stop the spinner and show
 * the list, the empty text or an error dialog. Item taps go through Methods.showInter, and
 * interAdListener receives the position back to open the URL. The iscliked flag is set on a tap
 * and cleared only in that listener. App.packages flags decide whether data is shown, whether an
 * update prompt appears and whether Tapjoy session calls run.
 */
package com.norvadex.cmgift

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.inmobi.ads.InMobiInterstitial
import com.tapjoy.Tapjoy

class MainActivity : AppCompatActivity(), ApiCall.onRefCallApi {

    internal var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Handed to Methods in onCreate; it gets back the tapped position and opens that link's URL
     * with ACTION_VIEW.
     */
    private val interAdListener = object : InterAdListener {
        override fun onClick(position: Int, type: String) {

            // Cleared before the bounds check, so even an out-of-range position lets item taps
            // work again.
            iscliked = false
            // The list can be replaced by a refresh while the ad is showing, and a tap before the
            // next layout passes -1, so a position outside the list opens nothing.
            if (position in App.link.indices) {
                val url = App.link [position].url
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)

                startActivity(i)
            }
        }
    }
    var TAG = "MainActivity"
    var recyclerView: RecyclerView? = null
    var adapter: MyRecyclerViewAdapter? = null
    var pbLoading: ProgressBar? = null
    var txtData: TextView? = null
    var method: Methods? = null
    var mInterstitialAdInmobi: InMobiInterstitial? = null

    /**
     * Called by ApiCall after the list loads. When isdisplay_data is 1, items show the list and an
     * empty App.link shows txtData. Any other value shows txtData whatever the list holds.
     */
    override fun onResponse() {
        if (mSwipeRefreshLayout!!.isRefreshing) {
            mSwipeRefreshLayout!!.isRefreshing = false
        }
        if (App.packages.isdisplay_data == 1) {
            if (App.link.size > 0) {
                pbLoading!!.visibility = View.GONE
                recyclerView!!.visibility = View.VISIBLE
                txtData!!.visibility = View.GONE
            } else {
                pbLoading!!.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                txtData!!.visibility = View.VISIBLE
            }

            // The adapter reads App.link directly, so this full rebind is what makes freshly
            // fetched items appear.
            adapter!!.notifyDataAdapter()
        } else {
            pbLoading!!.visibility = View.GONE
            recyclerView!!.visibility = View.GONE
            txtData!!.visibility = View.VISIBLE
        }


    }

    /**
     * Called by ApiCall when the request fails; it clears the spinner unconditionally and shows a
     * non-cancelable dialog.
     */
    override fun onFailed() {
        mSwipeRefreshLayout!!.isRefreshing = false
        try {
            val builder = AlertDialog.Builder(this@MainActivity)
            builder.setTitle("Network Error")
                    .setMessage("Internet connection not available")
                    .setCancelable(false)
                    .setPositiveButton("Ok") {
                        di, _ -> di.dismiss()
                    }
            val dialog = builder.create()
            dialog.show()
            // The message view is looked up only after show(). The try covers this lookup, the !!
            // and the font load, so a failure there leaves the dialog with its default typeface.
            val textView = dialog.findViewById<TextView>(android.R.id.message)
            val face = ResourcesCompat.getFont(this@MainActivity, R.font.kohosemibold)
            textView!!.typeface = face
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Set when an item tap requests an interstitial and cleared in interAdListener.onClick, so
     * further taps are ignored until then.
     */
    var iscliked = false
    /**
     * Sends the item's URL through a share chooser. An index outside App.link, such as a -1
     * adapter position, throws inside the try and is only printed.
     */
    fun shareLink(position: Int) {
        try {
            L.e("")
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            val shareBody = App.link[position].url
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sharingIntent, "choose one"))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)


        // Created first because the item click handler, the refresh path, the update prompt and
        // the banner all go through it.
        method = Methods(this, interAdListener)
        txtData = findViewById(R.id.txtData)
        recyclerView = findViewById(R.id.rvNumbers)
        pbLoading = findViewById(R.id.pbLoading)
        recyclerView!!.setHasFixedSize(true)

        // set up the RecyclerView

        adapter = MyRecyclerViewAdapter(object : MyRecyclerViewAdapter.ItemClickListener {
            override fun onItemShare(position: Int) {
                shareLink(position)
            }

            // While iscliked is true, further taps are dropped, so only one interstitial request
            // is pending at a time.
            override fun onItemClick(pos: Int) {
                if (!iscliked) {
                    iscliked = true
                    method!!.showInter(pos, "")
                }

            }

        })
        recyclerView!!.adapter = adapter

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        // Online, ApiCall's results come back through onResponse or onFailed. Offline, the spinner
        // is stopped here and Methods shows its connection dialog instead.
        mSwipeRefreshLayout!!.setOnRefreshListener {
            // Refresh items
            InternetCheck(InternetCheck.Consumer { internet ->
                if (internet!!) {
                    ApiCall(this@MainActivity, this@MainActivity).list()
                } else {
                    if (mSwipeRefreshLayout!!.isRefreshing) {
                        mSwipeRefreshLayout!!.isRefreshing = false
                    }
                    method!!.connectionDialog()
                }
            })

        }


        // onCreate starts no fetch, so the first screen reflects whatever App.link holds right
        // now. For example, zero items shows txtData.
        pbLoading!!.visibility = View.VISIBLE
        if (App.link.size>0) {
            pbLoading!!.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
            txtData!!.visibility = View.GONE
        }else{
            pbLoading!!.visibility = View.GONE
            recyclerView!!.visibility = View.GONE
            txtData!!.visibility = View.VISIBLE
        }

        // A value of 1 calls availableUpdate(true) and 2 calls availableUpdate(false). Any other
        // value shows no update prompt.
        if (App.packages.is_update == 1)
            method!!.availableUpdate(true)
        else if (App.packages.is_update == 2)
            method!!.availableUpdate(false)





        // Applied after the size check, so a value of 0 hides the list even when App.link has
        // items.
        if (App.packages.isdisplay_data == 0) {
            pbLoading!!.visibility = View.GONE
            recyclerView!!.visibility = View.GONE
            txtData!!.visibility = View.VISIBLE
        }
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)

        method!!.showBannerAd(adContainer)

    }

    override fun onStart() {
        super.onStart()
        // onStart and onStop test the same flag, so Tapjoy's start and stop calls stay paired.
        if (App.packages.ad_priority == 4)
            Tapjoy.onActivityStart(this)
    }

    override fun onStop() {
        super.onStop()
        if (App.packages.ad_priority == 4)
            Tapjoy.onActivityStop(this)
    }

    override fun onDestroy() {
        // Ad requests are released before super.onDestroy tears the activity down.
        method!!.adrequestDestroy()
        super.onDestroy()


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Each handled item returns true to consume the click; anything else falls through to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {

            R.id.action_privacy -> {
                method!!.privacy()
                true
            }
            R.id.action_rate -> {
                method!!.rateApp()
                true
            }
            R.id.action_share -> {
                method!!.shareApp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
