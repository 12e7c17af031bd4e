/*
 * Holds one scaling flag; fitXY defaults to false when omitted.
 */
package notiz.signage.player.domain.model

data class ScalingDetails(
    val fitXY : Boolean = false
)
