/*
 * Shows one playlist image inside a fragment. The setters store scaling, cache and background
 * options, and they have to run before onCreateView reads them. onCreateView inflates the layout
 * and may rotate it. It then asks the playlist on an IO coroutine whether the media file is
 * cached, which picks a local path or the remote URL. Back on the main thread it adds a fresh
 * ImageView and hands the path to Glide. onDestroyView cancels any pending lookup and clears the
 * Glide request bound to that ImageView.
 */
package notiz.signage.player.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notiz.signage.player.R
import notiz.signage.player.data.utils.AnimUtils
import notiz.signage.player.ui.base.BaseFragment

@AndroidEntryPoint

class ImageFragment : BaseFragment() {

    /**
     * Has an effect only when isCanvaFragment is also true (see createImageView).
     */
    private var fitXY: Boolean = false
    private var isCanvaFragment: Boolean = false
    /**
     * The coroutine in onCreateView overwrites this with the playlist's own answer, so a value
     * passed to setCached is replaced once the lookup runs.
     */
    private var isCached=true
    /**
     * Parsed by Color.parseColor in onCreateView, so it must be set beforehand.
     */
    private var backgroundColor: String? = null

    /**
     * The SupervisorJob keeps one failed child from cancelling the scope. onDestroyView cancels
     * only the children, so the scope itself stays usable.
     */
    private val asyncScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun setFitXY(fitXY: Boolean , isCanvaFragment : Boolean) {
        this.fitXY = fitXY
        this.isCanvaFragment = isCanvaFragment

    }

    fun setCached(isCached: Boolean) {
        this.isCached = isCached
    }

    fun setBackgroundColor(color: String) {
        this.backgroundColor = color
    }

    /**
     * Stays null until the cache lookup finishes and the main-thread block creates the view.
     */
    var mImageView: ImageView? = null
    val TAG = "ImageFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.image_fragment, container, false)
        backgroundColor?.let { view.setBackgroundColor(Color.parseColor(it)) }

        // The DEVICE_ORIENTATION preference rotates the view only when not in canvas mode.
        if (!isCanvaFragment) {

            val orientation = mPref.getInt("DEVICE_ORIENTATION")
            val windowManager = requireActivity().windowManager
            AnimUtils.rotateView(orientation, view, windowManager)

        }

        // media must be non-null here; the `!!` throws inside the coroutine otherwise.
        asyncScope.launch {
            // Load from the local cache when the file is available, otherwise stream from the URL
            isCached = mPlaylist.isFileCached(media!!)
            val path = if (!isCached) {
                media!!.url
            } else {
                mPlaylist.getFilePath(media!!)
            }

            // Adding views and starting Glide must happen on the main thread.
            withContext(Dispatchers.Main) {
                mImageView = createImageView()
                val layout = view.findViewById<FrameLayout>(R.id.mainFrameLayout)
                layout.addView(mImageView)

                Log.d(TAG, "loading image path is ----> $path")
                mImageView?.let { loadImage(path, it) }
            }
        }
        return view
    }

    /**
     * The view fills its parent from the top-start corner. FIT_XY stretches without keeping aspect
     * ratio; otherwise the ImageView default scale type applies.
     */
    internal fun createImageView(): ImageView {
        val dynamicImageView = ImageView(context)

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.setMargins(0, 0, 0, 0)
        layoutParams.gravity = Gravity.START or Gravity.TOP

        dynamicImageView.layoutParams = layoutParams

        if (fitXY && isCanvaFragment) {
            dynamicImageView.scaleType = ImageView.ScaleType.FIT_XY
        }

        return dynamicImageView
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "image resumed")
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        Log.d(TAG, "onStop:")
        super.onStop()
    }

    override fun onDestroyView() {
        Log.d(TAG, "onDestroyView: ")
        // The lookup launched in onCreateView must not touch this view once it is gone.
        asyncScope.coroutineContext.cancelChildren()
        // Skipped when the fragment is already detached from its activity.
        try {
            if (activity != null) {
                val manager = Glide.with(requireActivity())
                manager.clear(mImageView!!)
            }
            Log.d(TAG, "Image cleared successfully")

        } catch (e: Exception) {
            Log.e(TAG, "onDestroyView: ", e)
        }
        super.onDestroyView()
    }

    /**
     * Load image from path
     * path must be valid image path if not then fragment will skipped automatically
     */
    internal fun loadImage(path: String, imageView: ImageView) {
        // Returns without loading when the fragment is no longer attached.
        if (activity == null) {
            return
        }
        val context = requireActivity().applicationContext
        try {
            // DiskCacheStrategy.ALL keeps both the source and the decoded result on disk, so a
            // streamed URL is not downloaded again on replay.
            val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(context).load(path).apply(requestOptions).into(imageView)

            Log.d(TAG, "loadImage time ---- > ${Date(System.currentTimeMillis())}")
        } catch (e: Exception) {
            // Only exceptions thrown while building or starting the request reach here. Glide
            // reports asynchronous load failures through its own callbacks instead.
            playlistController!!.nextMedia(playlistID)
            Log.e(TAG, "loadImage: ", e)
        }
    }

}
