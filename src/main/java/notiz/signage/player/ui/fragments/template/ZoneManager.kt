/*
 * Converts canvas objects into per-zone lists of Content and cycles through them. parse appends
 * one list for each object that yields content. mediaList and ptr are parallel lists indexed by
 * that append order. rewind must run after all parse calls so every list has a pointer before
 * nextMedia reads it. nextMedia increments the pointer first and then wraps it with modulo, so
 * each zone loops through its items endlessly.
 */
package notiz.signage.player.ui.fragments.template

import android.content.Context
import android.util.Log

import notiz.signage.player.data.MediaFactory
import notiz.signage.player.domain.model.CanvasObject
import notiz.signage.player.domain.model.Content
import notiz.signage.player.domain.model.ScalingDetails
import notiz.signage.player.domain.model.Style

class ZoneManager(context: Context) {

    private val TAG = "ZoneManager"
    /**
     * Holds one list per zone with content. Empty results are never added, so later lists shift to
     * fill their positions.
     */
    val mediaList = ArrayList<List<Content>>()
    /**
     * Stores the index of the last shown item for each mediaList position, where -1 means nothing
     * has been shown yet.
     */
    private val ptr = arrayListOf<Int>()

    fun parse(zoneID: Int, canva: CanvasObject) {

        // An object tagged as a playlist can become several items, while any other object becomes
        // exactly one.
        if (canva.eleType == "playlist") {
            Log.d(TAG, "playlist found !!!")
            val list = parsePlaylist(zoneID, canva)
            list.forEach {
                Log.d(TAG, "media ${it.type}")
            }
            Log.d(TAG, "list size: ${list.size}")
            if (list.isNotEmpty()) {
                mediaList.add(list)
            } else {
                Log.w(TAG, "empty list found")
            }
        } else {
            Log.d(TAG, "parse: $canva")
            val list = parseObject(zoneID, canva)
            if (list.isNotEmpty()) {
                mediaList.add(list.toMutableList())
            } else {
                Log.w(TAG, "empty list found")
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException if position is past the end of mediaList or if rewind has
     * not added its pointer.
     */
    fun nextMedia(position: Int): Content {
        val listOfMedia: List<Content> = mediaList[position]
        return getNextMedia(listOfMedia, position)
    }

    private fun getNextMedia(listOfMedia: List<Content>, position: Int): Content {
        // Example: with 2 items and a stored pointer of 3, pos is 4 and 4 % 2 picks item 0. The
        // stored pointer keeps growing and is never wrapped.
        val pos = getPtr(position) + 1
        ptr[position] = pos
        return listOfMedia[pos % listOfMedia.size]
    }

    private fun getPtr(position: Int): Int {
        return ptr[position]
    }

    private fun parsePlaylist(zoneID: Int, canva: CanvasObject): List<Content> {
        val mediaList = arrayListOf<Content>()

        // One Style and one ScalingDetails are built from the playlist object and shared by all of
        // its items, so every item has the same text style and fitXY.
        val style = Style(
            color = canva.fill,
            text = canva.text ?: "",
            fontSize = canva.fontSize,
            fontWeight = canva.fontWeight ?: "normal",
            textAlign = canva.textAlign ?: "left",
            fontStyle = canva.fontStyle ?: "normal",
            underline = canva.underline ?: false
        )

        val mediaDetails = ScalingDetails(
            fitXY = canva.scaletype?.fitXY ?: false
        )
        val contents = canva.contents
        // Null contents gives an empty list, which parse then drops.
        contents?.forEach { i ->
            val media = Content(
                type = i.type,
                url = i.url,
                duration = i.duration,
                zoneID = zoneID,
                mediaDetails = mediaDetails,
                textStyle = style
            )
            mediaList.add(media)
        }

        return mediaList
    }

    private fun parseObject(zoneID: Int, canva: CanvasObject): List<Content> {
        val mediaList = arrayListOf<Content>()

        // A textbox becomes a single text item whose duration is the largest Int, written as a
        // string.
        if (canva.type == "textbox") {
            val style = Style(
                color = canva.fill,
                text = canva.text ?: "",
                fontSize = canva.fontSize,
                fontWeight = canva.fontWeight ?:"normal",
                textAlign = canva.textAlign ?: "left",
                fontStyle = canva.fontStyle ?: "normal",
                underline = canva.underline ?: false
            )

            with(canva) {
                mediaList.add(
                    Content(
                    type = type,
                    duration = Int.MAX_VALUE.toString(),
                    text = text ?: "",
                    zoneID = zoneID,
                    textStyle = style
                ))
            }
        } else {
            val mediaDetails = ScalingDetails(
                fitXY = canva.scaletype?.fitXY ?: false
            )

            // When eleType is null the address comes from src, and a null src throws here. That
            // exception reaches the catch in CanvaFragment.onResume.
            val url = if(canva.eleType == null) canva.src!! else canva.url

            var elementType = canva.type

            // A url ending in any VIDEO_EXTENSION entry, compared case-insensitively, overrides
            // the object's own type.
            if(isVideo(url)) {
                elementType = "video"
            }

            // Non-text media get a default Style instead of the object's fill and font fields.
            mediaList.add(Content(
                type = elementType,
                duration = Int.MAX_VALUE.toString(),
                url = url,
                text = canva.text ?: "",
                zoneID = zoneID,
                mediaDetails = mediaDetails,
                textStyle = Style()
            ))
        }

        return mediaList
    }

    private fun isVideo(path: String): Boolean {
        return MediaFactory.VIDEO_EXTENSION.any { path.endsWith(it, ignoreCase = true) }
    }

    /**
     * Appends a -1 for each list without clearing ptr first, so any pointers already present are
     * not reset.
     */
    fun rewind() {
        for (i in mediaList) {
            ptr.add(-1)
        }
    }

}
