package notiz.signage.player.data.utils

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object AnimUtils {

    /**
     * Turns a fragment's root view by the stored orientation in degrees. At 90 and 270 the view
     * takes the display's swapped width and height and is moved so that, turned about its centre,
     * it covers the display.
     */
    fun rotateView(orientation: Int, view: View, windowManager: WindowManager) {
        view.rotation = orientation.toFloat()
        if (orientation == 90 || orientation == 270) {
            val size = Point()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealSize(size)
            view.layoutParams = (view.layoutParams ?: ViewGroup.LayoutParams(0, 0)).apply {
                width = size.y
                height = size.x
            }
            view.translationX = (size.x - size.y) / 2f
            view.translationY = (size.y - size.x) / 2f
        }
    }
}
