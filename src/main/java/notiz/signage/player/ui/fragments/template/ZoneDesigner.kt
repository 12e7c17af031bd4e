/*
 * Turns one canvas object's geometry into a FrameLayout positioned inside the canvas container.
 * Sizes and margins are scaled from canvas units to the device's real display size. Width and
 * height are swapped when the given rotation is 90 or 270. Each returned view gets a freshly
 * generated id, which callers use as the zone's container id.
 */
package notiz.signage.player.ui.fragments.template

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import java.util.Random

import notiz.signage.player.domain.model.CanvasObject

object ZoneDesigner {

    private fun resolution(application: Context): Pair<Int, Int> {
        val resolution = getScreenResolution(application)
        return Pair(resolution.x, resolution.y)
    }

    /**
     * getRealSize reports the full display size, including system decoration areas, in the
     * display's current orientation.
     */
    private fun getScreenResolution(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        return size
    }

    fun design(
        canvasWidth: Int,
        canvasHeight: Int,
        zone: CanvasObject,
        context: Context,
        overlay: Boolean = false,
        rotation: Int
    ): FrameLayout {
        val frameLayout = FrameLayout(context)

        //Screen resolution (width and height of device's Display)
        val resolutionWidth = resolution(context).first
        val resolutionHeight = resolution(context).second

        //Screen resolution adjusted for the device rotation
        var resolutionForScalingWidth: Int = 0
        var resolutionForScalingHeight: Int = 0

        // Example: a 1920x1080 display with rotation 90 is scaled against 1080 wide by 1920 high.
        when (rotation) {
            90, 270 -> {
                resolutionForScalingWidth = resolutionHeight
                resolutionForScalingHeight = resolutionWidth
            }
            else -> {
                resolutionForScalingWidth = resolutionWidth
                resolutionForScalingHeight = resolutionHeight
            }
        }

        //Scale factor between canvas and device's screen
        var scaleFactorX = resolutionForScalingWidth / canvasWidth.toFloat()
        // Example: a 540x960 canvas on that rotated 1080x1920 screen gives factors of 2.0 on both
        // axes.
        var scaleFactorY = resolutionForScalingHeight / canvasHeight.toFloat()

        if (overlay) {
            // In overlay mode both factors are 1, so zone values stay in canvas units.
            scaleFactorX = canvasWidth / canvasWidth.toFloat()
            scaleFactorY = canvasHeight / canvasHeight.toFloat()
        }

        // scaleX and scaleY are the object's own scaling, and toInt truncates. A width of 100 with
        // scaleX 1.5 and factor 2.0 gives 300 px, while a product of 333.9 would give 333.
        val width = (zone.width * zone.scaleX * scaleFactorX).toInt()
        val height = (zone.height * zone.scaleY * scaleFactorY).toInt()
        val leftMargin = (zone.left * scaleFactorX).toInt()
        val topMargin = (zone.top * scaleFactorY).toInt()

        Log.d("ZoneDebug", "Width: $width, Height: $height, LeftMargin: $leftMargin, TopMargin: $topMargin")

        // The margins offset the zone from the container's top-left corner, which is where
        // FrameLayout's default gravity places children.
        val params = FrameLayout.LayoutParams(width, height).apply {
            this.leftMargin = leftMargin
            this.topMargin = topMargin
        }

        frameLayout.layoutParams = params
        // generateViewId does not repeat ids it has handed out, so zones built here never share an
        // id.
        frameLayout.id = View.generateViewId()

        return frameLayout
    }

    /**
     * Returns an opaque colour with each RGB channel drawn from 0 to 255.
     */
    private fun generateRandomBackgroundColor(): Int {
        val random = Random()
        val red = random.nextInt(256)
        val green = random.nextInt(256)
        val blue = random.nextInt(256)
        return Color.rgb(red, green, blue)
    }
}
