/*
 * Contract for moving a playlist to its next media and restarting the player, optionally clearing
 * cache.
 */
package notiz.signage.player.domain

interface IPlaylistController {
    fun nextMedia(playlistID: Int)
    fun restartPlayer(clearCache: Boolean)
}
