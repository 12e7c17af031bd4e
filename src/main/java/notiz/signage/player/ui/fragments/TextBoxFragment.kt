/*
 * Renders one text media item into a single TextView. onCreateView inflates the layout, finds the
 * label, and styles it only when media is present. applyTextStyle picks the text, colour and size
 * itself and passes weight, alignment and underline to helpers. Those helpers trim and lowercase
 * the style strings before matching them, and unknown or missing values fall back to normal
 * weight, centred alignment or no underline.
 */
package notiz.signage.player.ui.fragments

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.text.LineBreaker
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import notiz.signage.player.R
import notiz.signage.player.data.utils.ControlUtils
import notiz.signage.player.domain.model.Style
import notiz.signage.player.ui.base.BaseFragment

@AndroidEntryPoint
class TextBoxFragment : BaseFragment() {

    private val TAG = "TextBoxFragment"
    /**
     * Assigned in onCreateView before any styling touches it.
     */
    private lateinit var previewLabel: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.textbox_fragment, container, false)
        previewLabel = view.findViewById(R.id.preview_label)
        Log.d(TAG, "text ${media?.text}")

        media?.let {
            applyTextStyle(previewLabel, it.textStyle, it.text)
        }

        return view
    }

    /**
     * Example: fallbackText is " " and style.text is "Hi", so the label shows "Hi"; if both are
     * blank, it shows "".
     */
    private fun applyTextStyle(textView: TextView, style: Style, fallbackText: String?) {
        // Prefer the media text, then the style text, otherwise show nothing
        textView.text = when {
            !fallbackText.isNullOrBlank() -> fallbackText
            style.text.isNotBlank() -> style.text
            else -> ""
        }

        // The style colour is converted through ControlUtils.rgbaToHex. A parse failure is
        // swallowed, which leaves the layout's colour unchanged.
        runCatching { Color.parseColor(ControlUtils.rgbaToHex(style.color)) }
            .onSuccess { textView.setTextColor(it) }

        // Example: "24" becomes 24f, which the one-argument setTextSize treats as sp. Non-numeric
        // values or values of zero or less keep the layout size.
        style.fontSize.toFloatOrNull()?.takeIf { it > 0f }?.let {
            textView.setTextSize(it)
        }

        applyTypeface(textView, style.fontWeight, style.fontStyle)
        applyAlignment(textView, style.textAlign)
        applyUnderline(textView, style.underline)
    }

    private fun applyTypeface(textView: TextView, weight: String?, fontStyle: String?) {
        // Trace: "SemiBold" becomes "semibold", which contains "bold", so it is bold. "500" is
        // below 600, so normal. "abc" has no integer value, so normal.
        val normalizedWeight = weight?.trim()?.lowercase(Locale.ROOT)
        // Numeric weights of 600 and above count as bold
        val isBold = when {
            normalizedWeight.isNullOrEmpty() -> false
            normalizedWeight == "bold" -> true
            normalizedWeight == "normal" -> false
            normalizedWeight.contains("bold") -> true
            else -> normalizedWeight.toIntOrNull()?.let { it >= 600 } == true
        }
        // Any value containing "italic" counts, and null counts as not italic.
        val isItalic = fontStyle?.trim()?.lowercase(Locale.ROOT)?.let { it == "italic" || it.contains("italic") } == true
        val styleFlag = when {
            isBold && isItalic -> Typeface.BOLD_ITALIC
            isBold -> Typeface.BOLD
            isItalic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        // Passing the current typeface keeps its family and changes only the style.
        textView.setTypeface(textView.typeface, styleFlag)
    }

    private fun applyAlignment(textView: TextView, alignment: String?) {
        val normalizedAlignment = alignment?.trim()?.lowercase(Locale.ROOT)
        // "justify" is laid out like start, with justification added below; null and unrecognised
        // values centre the text.
        val gravity = when (normalizedAlignment) {
            "left", "start" -> Gravity.START or Gravity.CENTER_VERTICAL
            "right", "end" -> Gravity.END or Gravity.CENTER_VERTICAL
            "justify" -> Gravity.START or Gravity.CENTER_VERTICAL
            "center", "middle" -> Gravity.CENTER
            else -> Gravity.CENTER
        }
        textView.gravity = gravity

        // textAlignment is set alongside gravity, and VIEW_START and VIEW_END follow the layout
        // direction, so they flip under RTL.
        val textAlignment = when (normalizedAlignment) {
            "left", "start" -> View.TEXT_ALIGNMENT_VIEW_START
            "right", "end" -> View.TEXT_ALIGNMENT_VIEW_END
            "justify" -> View.TEXT_ALIGNMENT_VIEW_START
            "center", "middle" -> View.TEXT_ALIGNMENT_CENTER
            else -> View.TEXT_ALIGNMENT_CENTER
        }
        textView.textAlignment = textAlignment

        // justificationMode exists only from API 26. Older devices show "justify" as plain start
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.justificationMode =
                if (normalizedAlignment == "justify") LineBreaker.JUSTIFICATION_MODE_INTER_WORD else LineBreaker.JUSTIFICATION_MODE_NONE
        }
    }

    private fun applyUnderline(textView: TextView, underline: Boolean) {
        // Only the underline bit is set or cleared, and the other paint flags are kept.
        textView.paintFlags = if (underline) {
            textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            textView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }
}
