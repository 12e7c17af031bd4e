/*
 * Shows a media item's URL full-screen in a WebView for the signage player. onCreateView inflates
 * the layout and, unless the canvas flag is set, rotates the root view to the stored device
 * orientation. onViewCreated then configures the WebView and loads the URL. The setters must be
 * called before the view is created. The inherited media must also be non-null by then, because
 * loadUrl dereferences it with !!.
 */
package notiz.signage.player.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import notiz.signage.player.R
import notiz.signage.player.data.utils.AnimUtils
import notiz.signage.player.ui.base.BaseFragment

class WebViewFragment : BaseFragment(){
    private var mWebView: WebView? = null
    private var fitXY = false
    private var backgroundColor: String? = null
    private var isCanvaFragment = false

    /**
     * Despite its name, this only stores the flag that skips rotation in onCreateView.
     */
    fun setFitXY(isCanvaFragment: Boolean) {
        this.isCanvaFragment = isCanvaFragment
    }

    fun setBackgroundColor(color: String) {
        backgroundColor = color
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_webview, container, false)
        mWebView = v.findViewById(R.id.web_view)
        // Rotation uses the orientation saved in preferences under DEVICE_ORIENTATION.
        if (!isCanvaFragment) {
            val i = mPref.getInt("DEVICE_ORIENTATION")
            AnimUtils.rotateView(i, v, requireActivity().windowManager)
        }
        return v
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadUrl()
    }

    private fun loadUrl() {
        // A scale of zero asks the WebView to use its default scale.
        mWebView!!.setInitialScale(0)
        val webSettings = mWebView!!.settings

        //Set media util
        webSettings.mediaPlaybackRequiresUserGesture = false
        mWebView!!.webChromeClient = WebChromeClient()

        // A null or unparsable color string is caught and logged, leaving the WebView's default
        // background in place.
        try {
            mWebView?.setBackgroundColor(Color.parseColor(backgroundColor))
        } catch (e: Exception) {
            Log.e(TAG, "loadUrl: ", e)
        }
        webSettings.javaScriptEnabled = true
        // Overview mode zooms out so the page's full width fits the screen.
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webSettings.domStorageEnabled = true
        // Lets an HTTPS page load HTTP resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        mWebView!!.isVerticalScrollBarEnabled = false
        mWebView!!.isHorizontalScrollBarEnabled = false
        // Keeps link navigation inside this WebView by loading the URL itself and returning true.
        mWebView!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    view?.loadUrl(url)
                }
                return true
            }
        }
        mWebView!!.webViewClient = object : WebViewClient() {
            // The inherited resetTime runs each time a page finishes loading.
            override fun onPageFinished(view: WebView, url: String) {
                Log.d(TAG, "onPageFinished successfully.")
                resetTime()
            }
        }
        // Items of type "application" load nothing, so the configured WebView stays empty.
        when (media!!.type) {
            "application" -> {
                // Application content is not loaded into the web view.
            }
            else -> {
                mWebView!!.loadUrl(media!!.url)
            }
        }
    }

     private fun createPdfView(url: String): String {
         return "<iframe src=\"https://docs.google.com/gview?url=" + url + "&embedded=true\" style=\"width:100%; height:100%;\" frameborder=\"0\"></iframe>";
     }

    companion object {
        private val TAG = WebViewFragment::class.java.simpleName
    }
}
