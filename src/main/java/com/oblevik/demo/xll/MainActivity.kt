/*
 * Shows a splash image for one second, then swaps it for a WebView that loads a fixed site.
 * onCreate hides the action bar and schedules a Timer task. That task moves to the UI thread,
 * configures the WebView, enables third-party cookies and starts the load. The back key asks for
 * confirmation before finishing, and the nested client keeps http(s) navigation inside the
 * WebView.
 */
package com.oblevik.demo.xll

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import java.util.Timer
import java.util.TimerTask

class MainActivity : AppCompatActivity() {

    /**
     * Assigned only inside the timer task, so reading it before that task has run throws.
     */
    lateinit var webView: WebView
    lateinit var imageView: ImageView
    lateinit var actionBar: ActionBar
    /**
     * One timer per activity; it is cancelled in onDestroy.
     */
    val timer = Timer()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        imageView = findViewById(R.id.ll)
        actionBar = supportActionBar!!
        actionBar.hide()
        timer.schedule(object : TimerTask() {

            override fun run() {
                // TimerTask.run executes on the timer's background thread, while views may only be
                // touched on the UI thread.
                runOnUiThread{
                    imageView.setVisibility(View.GONE)
                    webView = findViewById(R.id.webview)
                    webView.setVisibility(View.VISIBLE)
                    webView.getSettings().useWideViewPort = true
                    webView.getSettings().setSupportZoom(true) // 支持缩放
                    webView.getSettings().builtInZoomControls = true
                    webView.getSettings().displayZoomControls = false // 隐藏原生的缩放控件
                    webView.settings.domStorageEnabled = true
                    webView.setVerticalScrollBarEnabled(true)
                    // Must come after webView is assigned above, since it passes webView to
                    // CookieManager.
                    setAcceptThirdPartyCookies()
                    webView.setHorizontalScrollBarEnabled(true)
                    webView.getSettings().javaScriptEnabled = true
                    webView.setWebViewClient(MyWebViewClient())
                    webView.setWebChromeClient(null)
                    webView.loadUrl("https://app.host.example")
                }
            }

        }, 1000L)
    }
    override fun onDestroy() {
        // The splash timer stops with the activity, so its task does not outlive it.
        timer.cancel()
        super.onDestroy()
    }
    internal fun setAcceptThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= 21 && webView != null) {
            // The third-party cookie setting is per WebView and is only available from API 21,
            // hence the version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(
                webView,
                true
            )
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is handled here; every other key falls through to the default
        // handling.
        when(event!!.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                //提示退出
                AlertDialog.Builder(this)
                    .setTitle("系统提示")
                    .setMessage("确认退出？")
                    .setPositiveButton("确定", object: DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            finish()
                        }

                    })
                    .setNegativeButton("返回", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // Either button closes the dialog; this one just leaves the activity
                            // open.
                            return
                        }

                    })
                    .show()    //让弹出框显示
                // Consume the back key so the activity stays open until the dialog is answered
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if(!TextUtils.isEmpty(url) &&
                (url!!.startsWith("http") || url.startsWith("https"))){
                return false
            }else{
                return true
            }

        }
    }
}
