/*
 * Immutable value holder for a scroll strip's duration, direction and text, all nullable strings,
 * with direction defaulting to "right" and the others to empty.
 */
package notiz.signage.player.domain.model

data class Scrollstrip(
    val duration: String? = "",
    val direction: String? = "right",
    val text: String? = "",
)
