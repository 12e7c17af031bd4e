package notiz.signage.player.domain.model

/**
 * Every value is a string, even the font size; fields are never null.
 */
data class Style(
    val color: String = "#000000", // Default color
    val text: String = "",
    val fontSize: String = "30", // Default font size
    val fontWeight: String = "normal", // Default font weight
    val textAlign: String = "left", // Default text alignment
    val fontStyle: String = "normal", // Default font style
    val underline: Boolean = false, // Default underline to false
)
