/*
 * Runs MainActivity under Robolectric against a local HTTP server that serves target/list.json.
 * That file is copied fresh from stubs/list.json before each test, and tests edit it to change
 * what the next request returns. Tests that need loaded data go through SplashActivity first. Each
 * test then pumps the main looper until a condition holds and checks views, dialogs, started
 * intents and App's shared fields. Those fields are reset in setup because they outlive each
 * activity.
 */
package com.norvadex.cmgift

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.ListServer
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Read-only source, so any test can restore the served file from it.
     */
    val list = File("stubs/list.json")
    val file = File("target/list.json")

    @Before fun serve() {
        // App is a singleton, so values from an earlier test would otherwise carry into this one.
        App.link = ArrayList()
        App.packages = Packages()
        list.copyTo(file, true)
        // The port is taken from App.API_URL so the app's own requests reach this server.
        ListServer.start(file, URL(App.API_URL).port)
    }

    @After fun stop() = ListServer.stop()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleUntil(done: () -> Boolean) {
        // Waits five seconds at most; the final assert fails the test if done() is still false.
        val end = System.currentTimeMillis() + 5000
        // Worker threads post results back to the main looper, so idling in a loop runs each post
        // as it arrives.
        do idle() while (!done() && System.currentTimeMillis() < end)
        assertTrue(done())
    }

    fun start(): MainActivity {
        val splash = buildActivity(SplashActivity::class.java).create().get()
        idleUntil { splash.isFinishing }
        // Starts MainActivity with the exact intent SplashActivity started, after App has been
        // filled.
        return buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }

    fun row(a: MainActivity, i: Int) = a.findViewById<ViewGroup>(R.id.rvNumbers).getChildAt(i)

    fun opened(a: MainActivity) = shadowOf(a).nextStartedActivity

    fun swipe(a: MainActivity) = a.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

    fun refreshing(a: MainActivity) = swipe(a).isRefreshing

    fun pull(a: MainActivity) {
        val swipe = swipe(a)
        for (i in 0..30) {
            // One DOWN at y 0, moves from y 20 to 580 in 20 px steps, then UP at y 600.
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i < 30) MotionEvent.ACTION_MOVE else MotionEvent.ACTION_UP
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 20f * i, 0))
        }
        idle()
        // The first ImageView child is taken as the refresh spinner.
        val spinner = (0 until swipe.childCount).map(swipe::getChildAt).first { it is ImageView }
        // Ends the spinner's animation at once by calling the non-public View.onAnimationEnd
        // through reflection.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    /**
     * The latest dialog shown in this test, or null if there was none.
     */
    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    fun message() = dialog()?.findViewById<TextView>(android.R.id.message)?.text

    @Test fun startListsTheLinks() {
        val a = start()
        // Index 2 is the third link in stubs/list.json.
        assertEquals("Gift 3", row(a, 2).findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("2026-12-18", row(a, 2).findViewById<TextView>(R.id.tvDate).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.txtData).visibility)
        assertEquals(1, a.findViewById<ViewGroup>(R.id.banner_container).childCount)
    }

    @Test fun isdisplayData0HidesTheList() {
        // Depends on the exact spacing of this key in the stub file; with other spacing, replace
        // changes nothing.
        file.writeText(list.readText().replace("\"isdisplay_data\": 1", "\"isdisplay_data\": 0"))
        val a = start()
        assertEquals(View.GONE, a.findViewById<View>(R.id.rvNumbers).visibility)
    }

    @Test fun pullLoadsTheChangedList() {
        val a = start()
        // Edited after start, so only the request made by the pull returns the new title.
        file.writeText(list.readText().replace("Gift 1", "Gift A"))
        pull(a)
        // Waits on App.link first; the next line then checks that the row shows it too.
        idleUntil { App.link[0].title == "Gift A" }
        assertEquals("Gift A", row(a, 0).findViewById<TextView>(R.id.tvTitle).text)
    }

    @Test fun pullWithoutServerShowsConnectionDialog() {
        val a = start()
        // With the server stopped, the connection is refused, and the test expects the
        // no-connection dialog.
        ListServer.stop()
        pull(a)
        idleUntil { message() == "No internet connection" }
        assertFalse(refreshing(a))
    }

    @Test fun failedPullShowsNetworkErrorAndAllowsAnother() {
        val a = start()
        // A lone brace is invalid JSON, so parsing fails and onFailed runs; its message differs
        // from the unreachable-server one.
        file.writeText("{")
        pull(a)
        idleUntil { message() == "Internet connection not available" }
        assertFalse(refreshing(a))
        list.copyTo(file, true)
        // Cleared so the wait below can pass only once the second pull has loaded all three links
        // again.
        App.link = ArrayList()
        pull(a)
        idleUntil { App.link.size == 3 }
    }

    @Test fun tapOpensTheLink() {
        val a = start()
        row(a, 1).performClick()
        assertEquals("https://example.com/gift/2", opened(a).dataString)
    }

    @Test fun tapBeforeLayoutOpensNothing() {
        val a = start()
        // Calls onResponse again outside a pull; a tap right after it, before the next layout,
        // must start no activity.
        a.onResponse()
        row(a, 1).performClick()
        assertNull(opened(a))
    }

    @Test fun shareOffersTheLink() {
        val a = start()
        row(a, 0).findViewById<View>(R.id.txtShare).performClick()
        // The started intent is the chooser; the send intent sits inside it under EXTRA_INTENT.
        val send = opened(a).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://example.com/gift/1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun updatePrompt() {
        // The arguments are isdisplay_data, is_update and ad_priority; is_update 1 expects a
        // cancelable prompt with Later, and 2 expects a forced one.
        App.packages = Packages(1, 1, 0)
        buildActivity(MainActivity::class.java).setup()
        assertEquals(View.VISIBLE, dialog()!!.getButton(BUTTON_NEGATIVE).visibility)
        App.packages = Packages(1, 2, 0)
        val a = buildActivity(MainActivity::class.java).setup().get()
        val d = dialog()!!
        assertEquals(View.GONE, d.getButton(BUTTON_NEGATIVE).visibility)
        // Back must not close the non-cancelable dialog.
        d.onBackPressed()
        assertTrue(d.isShowing)
        d.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=com.norvadex.cmgift", opened(a).dataString)
    }

    @Test fun menuItems() {
        val a = buildActivity(MainActivity::class.java).setup().get()
        shadowOf(a).clickMenuItem(R.id.action_privacy)
        assertEquals(a.getString(R.string.privacy_url), opened(a).dataString)
        // nextStartedActivity removes one intent at a time, so each menu click is checked right
        // after it.
        shadowOf(a).clickMenuItem(R.id.action_rate)
        assertEquals("market://details?id=com.norvadex.cmgift", opened(a).dataString)
        shadowOf(a).clickMenuItem(R.id.action_share)
        val send = opened(a).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Only the ending is checked, because the start of the text depends on the app_name
        // string.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("?id=com.norvadex.cmgift"))
    }
}
