/*
 * Checks the player's rules under Robolectric. These cover parsing the server's device JSON,
 * schedule windows against a pinned Joda clock, playlist order and cache files, zone lists built
 * from canvas objects, colour strings, view rotation and preference defaults. The shared state is
 * the Joda clock, which resetClock restores after every test, and the app's cache directories
 * reached through BasePref.
 */
package notiz.signage.player

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import java.io.File
import kotlinx.coroutines.runBlocking
import notiz.signage.player.data.Playlist
import notiz.signage.player.data.utils.AnimUtils
import notiz.signage.player.data.utils.BasePref
import notiz.signage.player.data.utils.ControlUtils
import notiz.signage.player.data.utils.DeviceResponseParser
import notiz.signage.player.data.utils.ScheduleHelper
import notiz.signage.player.domain.model.CanvasObject
import notiz.signage.player.domain.model.Content
import notiz.signage.player.domain.model.Day
import notiz.signage.player.domain.model.Schedule
import notiz.signage.player.ui.fragments.template.ZoneManager
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the jobs rest on: how the server's device state is read, what is scheduled, the
 * playing order, the zones' lists, colours, rotation and the cache.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * Without this reset, a test that pins the clock would leak its fixed time into later tests.
     */
    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    @Test
    fun deviceStateIsReadInItsForms() {
        // A blank body and an object whose playlist is a plain string both parse to null.
        assertNull(DeviceResponseParser.parse(" "))
        assertNull(DeviceResponseParser.parse("""{"playlist": "none"}"""))
        // The playlist mixes objects, JSON held in strings, an item without a type and a bare
        // number; only the first two survive. The text item takes its duration from time, its text
        // from message and its zone from zoneId.
        val device = DeviceResponseParser.parse("""{"code": "123456", "connected": true, "playlistStatus": true,
            "orientation": 90, "playlist": [
              {"type": "textbox", "time": 30, "message": "hi", "zoneId": 4, "color": "blue",
               "textStyle": {"color": "red", "font_size": "24", "underline": "1"}},
              "{\"type\": \"image\", \"path\": \"http://h/a.png\", \"duration\": \"5\", \"scaletype\": {\"fit_xy\": true}}",
              {"url": "http://h/no-type.png"}, 7]}""")!!
        assertEquals("90", device.orientation)
        assertTrue(device.connected && device.playlistStatus)
        val (text, image) = device.playlist!!
        assertEquals(2, device.playlist!!.size)
        assertEquals(listOf("textbox", "30", "hi", 4), listOf(text.type, text.duration, text.text, text.zoneID))
        // The item's own color, blue, wins over textStyle's red. font_size maps to fontSize, and
        // underline "1" reads as true.
        assertEquals(listOf("blue", "24", true), listOf(text.textStyle.color, text.textStyle.fontSize, text.textStyle.underline))
        // The image item takes its url from path and fitXY from scaletype.fit_xy.
        assertEquals(listOf("http://h/a.png", "5", true), listOf(image.url, image.duration, image.mediaDetails.fitXY))
    }

    @Test
    fun scheduleChecksDaysDatesAndTimes() = runBlocking {
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 16, 10, 30).millis) // a Wednesday
        fun schedule(start: String = "2026-12-01", end: String = "2026-12-31", from: String = "09:00",
                     to: String = "17:00", days: List<String> = listOf("wed")) = Schedule(start, end, to, from, days.map { Day(it) })
        // A null schedule counts as scheduled.
        assertTrue(ScheduleHelper.isScheduled(null))
        assertTrue(ScheduleHelper.isScheduled(schedule()))
        // With startTime set to 10:00, the window runs past midnight to 06:00 and contains 10:30;
        // listing no days does not exclude the Wednesday.
        assertTrue(ScheduleHelper.isScheduled(schedule(from = "22:00", to = "06:00", days = emptyList()).copy(startTime = "10:00")))
        assertFalse(ScheduleHelper.isScheduled(schedule(days = listOf("mon", "tue"))))
        // Each of these cases breaks one bound. The start date is after today, the end date is
        // before today, 11:00 starts after 10:30, and 10:00 ends before it.
        assertFalse(ScheduleHelper.isScheduled(schedule(start = "2026-12-17")))
        assertFalse(ScheduleHelper.isScheduled(schedule(end = "2026-12-15")))
        assertFalse(ScheduleHelper.isScheduled(schedule(from = "11:00")))
        assertFalse(ScheduleHelper.isScheduled(schedule(to = "10:00")))
        // An unreadable time fails the check, yet empty from and to times pass.
        assertFalse(ScheduleHelper.isScheduled(schedule(from = "9am")))
        assertTrue(ScheduleHelper.isScheduled(schedule(from = "", to = "")))
        // At 02:00 on Thursday, the 22:00 to 06:00 window opened the night before still holds.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 17, 2, 0).millis)
        assertTrue(ScheduleHelper.isScheduled(schedule(from = "22:00", to = "06:00", days = emptyList())))
    }

    @Test
    fun playlistPlaysInOrderAndNamesItsFiles() = runBlocking {
        val playlist = Playlist(BasePref(Host.app))
        playlist.initialize(listOf("a", "b", "c").map { Content(type = "image", url = "http://h/v/$it.png", duration = "1") })
        // Four calls give a, b, c and then wrap back to a; rewind restarts at a.
        assertEquals(listOf("a", "b", "c", "a"), List(4) { Playlist.getFileName(playlist.getNextMedia()).removeSuffix(".png") })
        playlist.rewind()
        val first = playlist.getNextMedia()
        assertEquals("a.png", Playlist.getFileName(first))
        // An item counts as cached once any file exists at its getFilePath, and a cached item is
        // no longer downloadable.
        assertFalse(playlist.isFileCached(first))
        File(playlist.getFilePath(first)).writeText("x")
        assertTrue(playlist.isFileCached(first))
        assertFalse(playlist.hasDownloadableMedia(first))
        // A url item counts as cached with no file on disk.
        assertTrue(playlist.isFileCached(Content(type = "url", url = "http://h/page", duration = "1")))
        val second = playlist.getNextMedia()
        // A partial download in the temporary directory, named after the file plus .temp, also
        // stops b from being offered for download.
        File(BasePref(Host.app).getDefaultCachePath(Playlist.WORKING_DIR_TEM), "b.png.temp").writeText("x")
        assertFalse(playlist.hasDownloadableMedia(second))
    }

    /**
     * Builds a CanvasObject with fixed position and size, fill #FF0000, text "zone text" and
     * fontSize 18; only the type, element type and sources vary.
     */
    private fun canvas(type: String, eleType: String?, url: String = "", src: String? = null, contents: List<Content>? = null) =
        CanvasObject(type, 0f, 0f, 10f, 10f, "#FF0000", null, 0, null, 1f, "", "id", null, 1f, 1f, eleType,
            "zone text", url = url, contents = contents, src = src, fontSize = "18", crossOrigin = null)

    @Test
    fun zonesKeepOneListEachAndPlayThemApart() {
        val zones = ZoneManager(Host.app)
        // Zones 1 and 3 and the clip in zone 4 each become a list, while zone 2's empty group adds
        // none, leaving three lists.
        zones.parse(1, canvas("group", "playlist", contents = listOf("a", "b").map { Content(type = "image", url = it, duration = "5") }))
        zones.parse(2, canvas("group", "playlist", contents = emptyList()))
        zones.parse(3, canvas("textbox", "text"))
        zones.parse(4, canvas("image", null, src = "http://h/clip.MP4"))
        zones.rewind()
        assertEquals(3, zones.mediaList.size)
        // nextMedia takes a list index, not a zone id, and each list wraps on its own.
        assertEquals(listOf("a", "b", "a"), List(3) { zones.nextMedia(0).url })
        val text = zones.nextMedia(1)
        // The textbox becomes one text item carrying its zone id, the object's text, its fill as
        // colour and its fontSize.
        assertEquals(listOf(3, "zone text", "#FF0000", "18"), listOf(text.zoneID, text.text, text.textStyle.color, text.textStyle.fontSize))
        // An image object whose src ends in .MP4 comes out as a video item.
        assertEquals("video", zones.nextMedia(2).type)
        assertEquals(1, zones.mediaList[0][0].zoneID)
    }

    @Test
    fun canvasColoursBecomeHex() {
        // An rgba alpha of 0.5 becomes 80 and leads the hex. rgb gives six digits, and a hex
        // string passes through unchanged.
        assertEquals("#80FF0000", ControlUtils.rgbaToHex("rgba(255, 0, 0, 0.5)"))
        assertEquals("#0A0B0C", ControlUtils.rgbaToHex("rgb(10,11,12)"))
        assertEquals("#123456", ControlUtils.rgbaToHex("#123456"))
    }

    @Test
    fun rotationSwapsTheViewsSidesAtNinetyAndTwoSeventy() {
        val windowManager = Host.app.getSystemService(WindowManager::class.java)
        val display = Host.app.resources.displayMetrics
        // At 90 and 270 degrees, the view's width becomes the display's height and its height the
        // display's width; at 0 it keeps MATCH_PARENT.
        for (degrees in listOf(0, 90, 270)) {
            val view = View(Host.app).apply { layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
            AnimUtils.rotateView(degrees, view, windowManager)
            assertEquals(degrees.toFloat(), view.rotation)
            val turned = degrees != 0
            assertEquals(if (turned) display.heightPixels else ViewGroup.LayoutParams.MATCH_PARENT, view.layoutParams.width)
            assertEquals(if (turned) display.widthPixels else ViewGroup.LayoutParams.MATCH_PARENT, view.layoutParams.height)
        }
    }

    @Test
    fun settingsDefaultAndClearingTheCacheDropsTheMedia() {
        val pref = BasePref(Host.app)
        // Unset keys read as an empty string and as 0.
        assertEquals("", pref.getString("device_details"))
        assertEquals(0, pref.getInt("DEVICE_ORIENTATION"))
        // clearCache empties both the media store and its temporary directory and reports true.
        val files = listOf("media_store", "media_store_temp").map { File(pref.getDefaultCachePath(it), "a.mp4").apply { writeText("x") } }
        assertTrue(pref.clearCache())
        assertTrue(files.none { it.exists() })
    }
}
