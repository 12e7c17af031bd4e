/*
 * Turns a raw device JSON response into a DeviceModel, returning null when the text is blank or
 * when any step throws. parse reads the top-level fields and passes the playlist array to
 * parsePlaylist, which builds one Content per usable entry through parseContent. For most fields,
 * parseContent accepts several alternative key spellings. It takes a base text style from a nested
 * style object, then lets flat keys on the entry itself override that style. optStringOrNull and
 * optBooleanOrNull perform the lookups, and the first key holding a usable value wins.
 */
package notiz.signage.player.data.utils

import android.util.Log
import notiz.signage.player.domain.model.Content
import notiz.signage.player.domain.model.DeviceModel
import notiz.signage.player.domain.model.ScalingDetails
import notiz.signage.player.domain.model.Style
import org.json.JSONArray
import org.json.JSONObject

object DeviceResponseParser {
    private const val TAG = "DeviceResponseParser"

    fun parse(raw: String): DeviceModel? {
        // A blank or whitespace-only body returns null without logging, whereas malformed JSON
        // reaches the catch below and is logged.
        if (raw.isBlank()) return null

        try {
            val root = JSONObject(raw)
            val playlistValue = root.opt("playlist")

            // Only an absent key gives null, which becomes an empty playlist; a JSON null is
            // JSONObject.NULL, and it throws along with any object or string, so the whole
            // response is rejected.
            val playlist: List<Content> = when (playlistValue) {
                null, is JSONArray -> parsePlaylist(playlistValue as? JSONArray)
                else -> throw IllegalStateException("Unexpected playlist format")
            }

            val code = root.optString("code", "")
            val playlistStatus = root.optBoolean("playlistStatus", false)
            // Orientation may arrive as a number or a string, and toString keeps either form; a
            // missing key gives an empty string.
            val orientation = root.opt("orientation")?.toString().orEmpty()
            val connected = root.optBoolean("connected", false)
            return DeviceModel(
                playlist = playlist,
                code = code,
                playlistStatus = playlistStatus,
                orientation = orientation,
                connected = connected
            )
        } catch (e: Exception) {
            Log.w(TAG, "parse: unable to parse new format", e)
            return null
        }
    }

    /**
     * An entry may be an object or a string holding an object's JSON. Entries of other types,
     * entries without a type and strings that fail to parse are dropped, so the list can be
     * shorter than the array.
     */
    private fun parsePlaylist(array: JSONArray?): List<Content> {
        if (array == null || array.length() == 0) return emptyList()

        val list = mutableListOf<Content>()
        for (i in 0 until array.length()) {
            val item = array.opt(i)
            val content = when (item) {
                is JSONObject -> parseContent(item)
                is String -> runCatching { parseContent(JSONObject(item)) }.getOrNull()
                else -> null
            }
            if (content != null) {
                list.add(content)
            }
        }
        return list
    }

    private fun parseContent(json: JSONObject): Content? {
        val type = json.optString("type", "")
        // Type is the only field an entry must have; returning null here makes parsePlaylist skip
        // the entry.
        if (type.isBlank()) return null

        val schedule = null

        // url is used when present, then path, then an empty string.
        val url = json.optString("url", json.optString("path", ""))
        // Duration stays as text, taken from the first present of duration, time and interval, so
        // a numeric 15 becomes "15"; if none is present, the result is an empty string.
        val duration = json.opt("duration")?.toString()
            ?: json.opt("time")?.toString()
            ?: json.opt("interval")?.toString().orEmpty()
        val canva = extractCanva(json.opt("canva"))
        val text = json.optString("text", json.optString("message", ""))
        // zoneID is preferred over zoneId, and -1 marks an entry with neither.
        val zoneId = json.optInt("zoneID", json.optInt("zoneId", -1))

        // A mediaDetails object is tried first, then a scaletype object; if neither is an object,
        // the default ScalingDetails is used.
        val mediaDetails = parseMediaDetails(json.opt("mediaDetails"))
            ?: parseMediaDetails(json.opt("scaletype"))
            ?: ScalingDetails()

        val baseTextStyle = parseTextStyle(json.opt("textStyle"))
            ?: parseTextStyle(json.opt("text_style"))
            ?: Style()
        // Entry-level keys beat the nested style, e.g. textStyle {color: red} plus a top-level
        // color: blue gives blue; because text is also an override key, the entry's own text
        // replaces the style's text.
        val textStyle = applyStyleOverrides(json, baseTextStyle)

        return Content(
            type = type,
            schedule = schedule,
            url = url,
            duration = duration,
            canva = canva,
            text = text,
            zoneID = zoneId,
            mediaDetails = mediaDetails,
            textStyle = textStyle
        )
    }

    /**
     * Non-object input returns null so the caller falls through to the next key. Any attribute
     * that is missing, blank or the literal null keeps its Style() default.
     */
    private fun parseTextStyle(value: Any?): Style? {
        val styleJson = value as? JSONObject ?: return null
        val defaults = Style()
        return Style(
            color = styleJson.optStringOrNull("color", "fill") ?: defaults.color,
            text = styleJson.optStringOrNull("text") ?: defaults.text,
            fontSize = styleJson.optStringOrNull("fontSize", "font_size") ?: defaults.fontSize,
            fontWeight = styleJson.optStringOrNull("fontWeight", "font_weight") ?: defaults.fontWeight,
            textAlign = styleJson.optStringOrNull("textAlign", "text_align") ?: defaults.textAlign,
            fontStyle = styleJson.optStringOrNull("fontStyle", "font_style") ?: defaults.fontStyle,
            underline = styleJson.optBooleanOrNull("underline") ?: defaults.underline
        )
    }

    /**
     * fitXY wins over fitxy, which wins over fit_xy; if all are absent, the result is false.
     */
    private fun parseMediaDetails(value: Any?): ScalingDetails? {
        val details = value as? JSONObject ?: return null
        return ScalingDetails(
            fitXY = details.optBoolean(
                "fitXY",
                details.optBoolean("fitxy", details.optBoolean("fit_xy", false))
            )
        )
    }

    private fun applyStyleOverrides(contentJson: JSONObject, baseStyle: Style): Style {
        var style = baseStyle

        // Unlike the nested style, the entry also accepts textColor, checked after color and fill.
        contentJson.optStringOrNull("color", "fill", "textColor")?.let { style = style.copy(color = it) }
        contentJson.optStringOrNull("text")?.let { style = style.copy(text = it) }
        contentJson.optStringOrNull("fontSize", "font_size")?.let { style = style.copy(fontSize = it) }
        contentJson.optStringOrNull("fontWeight", "font_weight")?.let { style = style.copy(fontWeight = it) }
        contentJson.optStringOrNull("textAlign", "text_align")?.let { style = style.copy(textAlign = it) }
        contentJson.optStringOrNull("fontStyle", "font_style")?.let { style = style.copy(fontStyle = it) }
        contentJson.optBooleanOrNull("underline")?.let { style = style.copy(underline = it) }

        return style
    }

    /**
     * Keys are checked in order, and the first trimmed value that is non-empty and not the text
     * null is returned. For example, {"color":"null","fill":" red "} gives "red"; if no key has a
     * usable value, the result is null.
     */
    private fun JSONObject.optStringOrNull(vararg keys: String): String? {
        for (key in keys) {
            if (!has(key)) continue
            val value = optString(key, "")
            val trimmed = value.trim()
            if (trimmed.isNotEmpty() && !trimmed.equals("null", ignoreCase = true)) {
                return trimmed
            }
        }
        return null
    }

    /**
     * Accepts booleans, numbers (any non-zero is true, and 0.5 truncates to 0 and reads false) and
     * the strings true, false, 1 and 0 in any case. An unrecognised value moves on to the next key
     * instead of ending the search.
     */
    private fun JSONObject.optBooleanOrNull(vararg keys: String): Boolean? {
        for (key in keys) {
            if (!has(key)) continue
            val raw = opt(key)
            val parsed = when (raw) {
                is Boolean -> raw
                is Number -> raw.toInt() != 0
                is String -> {
                    val normalized = raw.trim()
                    when {
                        normalized.equals("true", ignoreCase = true) || normalized == "1" -> true
                        normalized.equals("false", ignoreCase = true) || normalized == "0" -> false
                        else -> null
                    }
                }
                else -> null
            }
            if (parsed != null) {
                return parsed
            }
        }
        return null
    }

    /**
     * A canva object yields its own canva field, or its whole JSON text when that field is
     * missing; a string passes through unchanged; anything else gives an empty string.
     */
    private fun extractCanva(value: Any?): String {
        return when (value) {
            is JSONObject -> value.optString("canva", value.toString())
            is String -> value
            else -> ""
        }
    }
}
