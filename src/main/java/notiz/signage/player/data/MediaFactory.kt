/*
 * Maps a content item's type string to the fragment that displays it. It then passes the item to
 * that fragment as a serializable argument under "extra_media". Image and video each have a second
 * type string, "nor-image" and "nor-video", that resolves to the same fragment as the plain type.
 */
package notiz.signage.player.data

import android.os.Bundle
import java.io.Serializable
import kotlin.jvm.JvmStatic
import notiz.signage.player.domain.model.Content
import notiz.signage.player.ui.base.BaseFragment
import notiz.signage.player.ui.fragments.ExoPlayerFragment
import notiz.signage.player.ui.fragments.ImageFragment
import notiz.signage.player.ui.fragments.PdfFragment
import notiz.signage.player.ui.fragments.TextBoxFragment
import notiz.signage.player.ui.fragments.WebViewFragment
import notiz.signage.player.ui.fragments.template.CanvaFragment

object MediaFactory {
    const val URL = "url"
    const val VIDEO = "video"
    const val IMAGE = "image"
    const val TEXT = "textbox"
    const val NORMAL_VIDEO = "nor-video"
    const val NORMAL_IMAGE = "nor-image"
    const val TEMPLATE = "template"
    const val PDF = "application"

    val VIDEO_EXTENSION = listOf(
        ".mp4",
        ".mov",
        ".mkv",
        ".avi",
        ".wmv",
        ".3gp",
        ".webm",
        ".ts",
        ".mpeg",
        ".mpg"
    )

    /**
     * Creates the fragment that displays the given media, or null for a missing media or unknown type.
     */
    @JvmStatic
    fun create(media: Content?): BaseFragment? {
        // A null media or null type becomes an empty string and falls to else, so no fragment or
        // Bundle is created.
        return when (media?.type.orEmpty()) {
            IMAGE -> ImageFragment()
            TEXT -> TextBoxFragment()
            TEMPLATE -> CanvaFragment()
            VIDEO -> ExoPlayerFragment()
            URL -> WebViewFragment()
            PDF -> PdfFragment()
            NORMAL_IMAGE -> ImageFragment()
            NORMAL_VIDEO -> ExoPlayerFragment()
            else -> null
        }?.apply {
            arguments = Bundle().apply {
                // media is non-null here, because a null media always reaches the else branch.
                putSerializable("extra_media", media as Serializable)
            }
        }
    }
}
