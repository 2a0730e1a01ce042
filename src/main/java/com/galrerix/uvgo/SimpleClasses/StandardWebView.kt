/*
 * Shows the page whose address comes in the launching intent's "url" extra inside a WebView with
 * JavaScript and zoom enabled, and takes its toolbar title from the "title" extra. A progress bar
 * is visible from creation until the inner client reports a finished page. The Goback view acts
 * like the system back button.
 */
package com.galrerix.uvgo.SimpleClasses

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galrerix.uvgo.R

class StandardWebView : AppCompatActivity(), View.OnClickListener {
    internal var settoolbartitle: TextView? = null
    internal var webview: WebView? = null
    var progress1: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_browser)
        findViewById<View>(R.id.Goback).setOnClickListener(this)
        settoolbartitle = findViewById<TextView>(R.id.settoolbartitle)
        webview = findViewById<WebView>(R.id.webview)
        progress1 = findViewById<ProgressBar>(R.id.progress1)
        // A missing extra is null, and Kotlin's toString() on null gives the text "null" rather
        // than throwing; the same holds for the url below.
        this.settoolbartitle!!.setText(intent.getStringExtra("title").toString())
        this.progress1!!.setVisibility(View.VISIBLE)
        this.webview!!.getSettings().setJavaScriptEnabled(true)
        this.webview!!.getSettings().setBuiltInZoomControls(true)
        this.webview!!.getSettings().setLoadWithOverviewMode(true)
        this.webview!!.getSettings().setUseWideViewPort(true)
        this.webview!!.loadUrl(intent.getStringExtra("url").toString())
        this.webview!!.setWebChromeClient(object : WebChromeClient() {
            // The progress callback is empty, so the bar is hidden only by onPageFinished.
            override fun onProgressChanged(view: WebView, progress: Int) {}
        })
        this.webview!!.setWebViewClient(
            InsideWebViewClient()
        )
    }

    override fun onClick(v: View?) {
        if (v!!.getId() == R.id.Goback) {
            onBackPressed()
        }
    }

    private inner class InsideWebViewClient : WebViewClient() {
        /**
         * Loads every followed link in this same WebView rather than handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Hides the bar when a page finishes; nothing in this class makes it visible again for
            // later navigations.
            progress1!!.setVisibility(View.GONE)
        }

    }
}
