package notiz.signage.player

import android.graphics.Color
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import java.io.File
import notiz.signage.player.data.utils.BasePref
import notiz.signage.player.domain.model.Schedule
import notiz.signage.player.ui.base.BaseFragment
import notiz.signage.player.ui.fragments.ExoPlayerFragment
import notiz.signage.player.ui.fragments.ImageFragment
import notiz.signage.player.ui.fragments.PdfFragment
import notiz.signage.player.ui.fragments.TextBoxFragment
import notiz.signage.player.ui.fragments.WebViewFragment
import notiz.signage.player.ui.fragments.message.MessageFragment
import notiz.signage.player.ui.fragments.registration.RegistrationCodeFragment
import notiz.signage.player.ui.fragments.schedule.NoScheduleFragment
import notiz.signage.player.ui.fragments.template.CanvaFragment
import notiz.signage.player.ui.main.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * What the screen shows for each state the server gives it, through MainActivity and MainViewModel.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    private lateinit var main: MainActivity

    @After
    fun tearDown() = Host.stop()

    /**
     * This is the fragment currently in the media container, or null before any is added.
     */
    private fun current(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.media_container)

    /**
     * Returns null when the fragment has no view or the id is absent.
     */
    private fun Fragment.text(id: Int) = view?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Every item carries its duration as a string; extra adds the fields its type needs.
     */
    private fun item(type: String, duration: Int, extra: JSONObject.() -> Unit = {}) =
        JSONObject().put("type", type).put("duration", duration.toString()).apply(extra)

    /**
     * Launches a new screen, waits for its pairing code, then lets the operator pair it.
     */
    private fun pair(playlist: JSONArray, orientation: Int = 0) {
        main = Host.launch()
        Host.waitFor { current() is RegistrationCodeFragment }
        Host.server.pair(Host.mac, playlist, orientation)
    }

    @Test
    fun newScreenShowsItsPairingCode() {
        main = Host.launch()
        // The code on screen must match the one the server holds for this screen's identifier.
        Host.waitFor { current()?.text(R.id.preview_display_code) == Host.server.code(Host.mac) }
    }

    @Test
    fun pairedScreenWithoutPlaylistAsksForOne() {
        pair(JSONArray())
        // A paired screen with an empty playlist shows the message screen with the add-playlist
        // text.
        Host.waitFor { current()?.text(R.id.preview_display_message) == main.getString(R.string.add_playlist_label) }
    }

    @Test
    fun playlistPlaysEachItemForItsDurationAndWrapsRound() {
        pair(JSONArray().put(item("textbox", 1) { put("text", "one") }).put(item("textbox", 1) { put("text", "two") }))
        // One-second items show in order, and the third wait proves the list wraps back to the
        // first.
        for (expected in listOf("one", "two", "one")) {
            Host.waitFor { (current() as? TextBoxFragment)?.text(R.id.preview_label) == expected }
        }
    }

    @Test
    fun eachMediaTypeOpensItsFragment() {
        val url = Host.server.url()
        // The playlist has one item of each type, each lasting one second except the 30-second
        // template. nor-image and nor-video open the same fragments as image and video, and
        // application opens PdfFragment.
        pair(JSONArray()
            .put(item("image", 1) { put("url", "${url}files/a.png") })
            .put(item("nor-image", 1) { put("url", "${url}files/b.png") })
            .put(item("textbox", 1) { put("text", "styled").put("textStyle", JSONObject().put("color", "rgb(255, 0, 0)")) })
            .put(item("url", 1) { put("url", "${url}operator/screens") })
            .put(item("video", 1) { put("url", "${url}files/c.mp4") })
            .put(item("nor-video", 1) { put("url", "${url}files/d.mp4") })
            .put(item("application", 1) { put("url", "${url}files/e.pdf") })
            .put(item("template", 30) { put("canva", TEMPLATE) }))
        // The textbox's rgb(255, 0, 0) colour reaches the label as Color.RED.
        Host.waitFor { (current() as? TextBoxFragment)?.view?.findViewById<TextView>(R.id.preview_label)?.currentTextColor == Color.RED }
        // The url item loads its address into the WebView.
        Host.waitFor { (current() as? WebViewFragment)?.view?.let { shadowOf(it.findViewById<WebView>(R.id.web_view)).lastLoadedUrl } == "${url}operator/screens" }
        // The longer timeout covers the seven items played before the template.
        Host.waitFor(30_000) { current() is CanvaFragment }
        // Only top-level fragments are kept, in the order they resumed; the template's zone
        // children are left out.
        val types = Host.shown.filter { it is BaseFragment && it.parentFragment == null }.map { it::class.java }
        assertEquals(listOf(ImageFragment::class.java, ImageFragment::class.java, TextBoxFragment::class.java,
            WebViewFragment::class.java, ExoPlayerFragment::class.java, ExoPlayerFragment::class.java,
            PdfFragment::class.java, CanvaFragment::class.java), types)

        // Each zone plays its own list: the first zone moves on to its url while the second keeps its text.
        val canva = current() as CanvaFragment
        // At first both zones show text. Once the first zone's one-second textbox moves on to its
        // url, a WebView joins them.
        Host.waitFor { canva.childFragmentManager.fragments.map { it::class.java }.toSet() == setOf(TextBoxFragment::class.java) }
        Host.waitFor { canva.childFragmentManager.fragments.map { it::class.java }.toSet() == setOf(TextBoxFragment::class.java, WebViewFragment::class.java) }
    }

    @Test
    fun unscheduledItemsAreSkippedAndWithNoneTheNoScheduleScreenWaitsForOne() {
        // The second item is later given a schedule that never matches now, so only the first
        // should keep playing.
        pair(JSONArray().put(item("textbox", 1) { put("text", "one") }).put(item("textbox", 1) { put("text", "two") }))
        Host.waitFor { current() is TextBoxFragment }
        // The test edits the playlist the fragments read, so each change applies at the next
        // switch.
        val playlist = (current() as BaseFragment).mPlaylist
        val later = Schedule("2999-01-01", "2999-12-31", "23:00", "01:00", emptyList())
        val (one, two) = playlist.mediaList.toList()
        playlist.mediaList[1] = two.copy(schedule = later)
        Host.shown.clear()
        Host.waitFor { Host.shown.size == 2 }
        // The next two fragments are both "one", because the unscheduled second item is skipped.
        assertEquals(listOf("one", "one"), Host.shown.map { (it as BaseFragment).media!!.text })

        playlist.mediaList[0] = one.copy(schedule = later)
        // With both items unscheduled, the player falls back to NoScheduleFragment.
        Host.waitFor { current() is NoScheduleFragment }
        // Dropping to CREATED and back checks that the fragment still looks for playable media
        // after a restart; restoring the second item must bring text back within eight seconds.
        Host.cycle(current()!!, Lifecycle.State.CREATED)
        playlist.mediaList[1] = two
        Host.waitFor(8_000) { current() is TextBoxFragment }
    }

    @Test
    fun templateWithoutBackgroundKeepsItsZonesThroughAPauseAndDownloadsAfterIt() {
        val url = Host.server.url()
        File(Host.server.filesDir(), "z.png").writeText("z")
        val canva = JSONObject(TEMPLATE).apply { remove("background") }
        // The first zone gets a one-second textbox and then a long image held on the server.
        canva.getJSONArray("objects").getJSONObject(0).put("contents", JSONArray()
            .put(JSONObject().put("type", "textbox").put("url", "").put("duration", "1"))
            .put(JSONObject().put("type", "image").put("url", "${url}files/z.png").put("duration", "100")))
        pair(JSONArray().put(item("template", 100) { put("canva", canva.toString()) }))
        Host.waitFor { current() is CanvaFragment }
        val zones = current()!!.requireView().findViewById<ViewGroup>(R.id.zone_container_1)
        // The same child count before and after a drop to STARTED shows the pause neither rebuilds
        // nor loses the zones.
        assertEquals(2, zones.childCount)
        Host.cycle(current()!!, Lifecycle.State.STARTED)
        assertEquals(2, zones.childCount)
        // The image in the first zone's list is still fetched into media_store after the pause.
        Host.waitFor { File(BasePref(Host.app).getDefaultCachePath("media_store"), "z.png").exists() }
    }

    @Test
    fun orientationTurnsTheMediaView() {
        pair(JSONArray().put(item("image", 100) { put("url", "${Host.server.url()}files/a.png") }), orientation = 90)
        Host.waitFor { current() is ImageFragment }
        // An orientation of 90 from the server turns the media fragment's root view by 90 degrees.
        assertEquals(90f, current()!!.requireView().rotation)
    }

    private companion object {
        /**
         * Builds a 500 by 500 playlist group at the given left edge, with an id built from that
         * edge.
         */
        fun zone(left: Int, contents: JSONArray) = JSONObject()
            .put("type", "group").put("eleType", "playlist").put("left", left).put("top", 0)
            .put("width", 500).put("height", 500).put("scaleX", 1).put("scaleY", 1)
            .put("fill", "#FFFFFF").put("fontSize", "20").put("text", "zone").put("url", "")
            .put("backgroundColor", "").put("id", "zone$left")
            .put("contents", contents)

        /**
         * A 1000 by 500 canvas with two zones side by side. The first zone plays a one-second
         * textbox and then about:blank; the second plays a long textbox that does not change
         * during a test.
         */
        val TEMPLATE = JSONObject()
            .put("version", "1").put("canvasWidth", 1000).put("canvasHeight", 500).put("background", "#000000")
            .put("objects", JSONArray()
                .put(zone(0, JSONArray()
                    .put(JSONObject().put("type", "textbox").put("url", "").put("duration", "1"))
                    .put(JSONObject().put("type", "url").put("url", "about:blank").put("duration", "100"))))
                .put(zone(500, JSONArray()
                    .put(JSONObject().put("type", "textbox").put("url", "").put("duration", "100")))))
            .toString()
    }
}
