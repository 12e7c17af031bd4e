/*
 * Renders a cached PDF one page at a time into the fragment's ImageView and cycles through the
 * pages so the file spreads over the media's duration. onViewCreated opens a PdfRenderer, kept in
 * a field, and starts showPage, which reposts itself on a main-thread Handler for the next page.
 * onDestroyView clears those posts and closes the renderer. An uncached file, or any failure while
 * opening or rendering, passes control to the playlist controller's next item.
 */
package notiz.signage.player.ui.fragments

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.io.File
import notiz.signage.player.R
import notiz.signage.player.ui.base.BaseFragment

/**
 * Shows a cached PDF's pages in turn over the media's duration; a PDF that is not cached yet is
 * passed over.
 */
class PdfFragment : BaseFragment() {

    /**
     * Read only in onViewCreated, so a caller must set it before the view is created.
     */
    private var isCached = true
    private var renderer: PdfRenderer? = null
    private val handler = Handler(Looper.getMainLooper())
    val TAG = "PdfFragment"

    fun setCached(isCached: Boolean) {
        this.isCached = isCached
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.pdf_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isCached) {
            playlistController?.nextMedia(playlistID)
            return
        }
        try {
            val file = File(mPlaylist.getFilePath(media!!))
            val pdf = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
            renderer = pdf
            val seconds = media!!.duration.toLongOrNull() ?: 0L
            // Each page gets an equal share of the duration, but at least one second. For example,
            // 30 s over 4 pages gives 7500 ms. A blank or non-numeric duration reads as 0 and
            // gives 1000 ms.
            val pageMillis = maxOf(1000L, seconds * 1000 / maxOf(1, pdf.pageCount))
            // The layout's root must be the ImageView; otherwise the cast throws and the catch
            // moves on to the next item.
            showPage(view as ImageView, pdf, 0, pageMillis)
        } catch (e: Exception) {
            Log.e(TAG, "onViewCreated: ", e)
            playlistController?.nextMedia(playlistID)
        }
    }

    private fun showPage(imageView: ImageView, pdf: PdfRenderer, index: Int, pageMillis: Long) {
        pdf.openPage(index).use { page ->
            val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            imageView.setImageBitmap(bitmap)
        }
        if (pdf.pageCount > 1) {
            handler.postDelayed({ showPage(imageView, pdf, (index + 1) % pdf.pageCount, pageMillis) }, pageMillis)
        }
    }

    override fun onDestroyView() {
        // Pending posts are removed before the renderer closes, so no queued showPage opens a page
        // on a closed renderer.
        handler.removeCallbacksAndMessages(null)
        renderer?.close()
        renderer = null
        super.onDestroyView()
    }
}
