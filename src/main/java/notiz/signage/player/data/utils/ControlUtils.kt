package notiz.signage.player.data.utils

import java.util.Locale
import kotlin.math.roundToInt

object ControlUtils {
    private val RGBA = Regex("""rgba?\(\s*(\d+)\s*,\s*(\d+)\s*,\s*(\d+)\s*(?:,\s*([\d.]+)\s*)?\)""", RegexOption.IGNORE_CASE)

    /**
     * Turns a canvas colour into one Color.parseColor reads: "rgba(r, g, b, a)" becomes "#AARRGGBB"
     * and "rgb(r, g, b)" "#RRGGBB"; anything else, such as "#112233", is returned unchanged.
     */
    fun rgbaToHex(color: String): String {
        val match = RGBA.matchEntire(color.trim()) ?: return color
        val (r, g, b) = match.groupValues.subList(1, 4).map { it.toInt().coerceIn(0, 255) }
        val alpha = match.groupValues[4]
        if (alpha.isEmpty()) {
            return String.format(Locale.ROOT, "#%02X%02X%02X", r, g, b)
        }
        val a = (alpha.toFloat().coerceIn(0f, 1f) * 255).roundToInt()
        return String.format(Locale.ROOT, "#%02X%02X%02X%02X", a, r, g, b)
    }
}
