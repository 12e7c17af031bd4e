/*
 * Immutable canvas description: version string, height and width, optional background, and the
 * list of objects it holds.
 */
package notiz.signage.player.domain.model

data class CanvasData(
    val version: String,
    val canvasHeight: Int,
    val canvasWidth: Int,
    val background: String?,
    val objects: List<CanvasObject>
)
