package com.norvadex.cmgift

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** The launcher: loads the list from the app's server, then opens MainActivity, which shows it. */
class SplashActivity : Activity(), ApiCall.onRefCallApi {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ApiCall(this, this).list()
    }

    override fun onResponse() = openMain()

    override fun onFailed() = openMain()

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
