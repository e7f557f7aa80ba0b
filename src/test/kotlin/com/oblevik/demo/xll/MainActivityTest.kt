/*
 * Robolectric tests that run MainActivity through its lifecycle and check the splash-to-web
 * switch, the link filtering in MyWebViewClient and the back-key exit dialog. Key presses go
 * straight to onKeyDown, and idle() must follow any step that posts work to the main looper before
 * its effects are asserted.
 */
package com.oblevik.demo.xll

import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own created, started and
     * resumed activity.
     */
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Runs the tasks queued on the main looper so that posted work takes effect.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun key(code: Int) = activity.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))

    @Test fun launchShowsSplashWithoutActionBar() {
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll).visibility)
        assertFalse(activity.supportActionBar!!.isShowing)
    }

    @Test fun timerOpensSite() {
        // Real time passes first so the delayed switch is due, and idle() then runs it.
        Thread.sleep(1500)
        idle()
        val webView = activity.findViewById<WebView>(R.id.webview)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll).visibility)
        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals("https://app.host.example", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).webViewClient is MainActivity.MyWebViewClient)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
    }

    @Test fun linksLoadOnlyHttpAndHttps() {
        val client = MainActivity.MyWebViewClient()
        assertFalse(client.shouldOverrideUrlLoading(null, "http://a.example"))
        assertFalse(client.shouldOverrideUrlLoading(null, "https://a.example"))
        // True means the client keeps the link, so empty, null and non-web URLs are never loaded.
        for (url in listOf("", null, "mailto:a@a.example")) assertTrue(client.shouldOverrideUrlLoading(null, url))
    }

    @Test fun backOpensExitDialog() {
        assertTrue(key(KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // The negative button only closes the dialog and leaves the activity running.
        assertFalse(dialog.isShowing || activity.isFinishing)
        key(KeyEvent.KEYCODE_BACK)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
        // Keys other than back return false, so they are not consumed.
        assertFalse(key(KeyEvent.KEYCODE_A))
    }
}
