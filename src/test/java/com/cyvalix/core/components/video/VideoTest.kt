/*
 * Plays a one-frame recorded video and an RTSP live link through the preview component and its
 * full-screen activity, checking which layers show, what the local server receives and when
 * callbacks run. A JDK HttpServer on a free loopback port serves the bundled record.mp4 and logs
 * every requested path, so the tests can count how often Glide and ExoPlayer fetch a link. All
 * tests share one host activity driven by a Robolectric controller, and the preview helper sets
 * three icons and a source before preparing the view. waitFor alternates main-looper time with
 * real sleeps, because loading runs on background threads while its results land on the main
 * thread.
 */
package com.cyvalix.core.components.video

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.cyvalix.core.CoreHostActivity
import com.cyvalix.core.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * Read from the test resources next to this class; the `!!` fails construction if the file is
     * absent.
     */
    private val video = javaClass.getResourceAsStream("record.mp4")!!.readBytes()
    /**
     * Appended to from server threads and read from the test thread, so each access takes the
     * list's lock.
     */
    private val requests = mutableListOf<String>()
    /** Serves the tiny recorded video (an MPEG-4 track of one frame) on 127.0.0.1; any other path is 404. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // `use` closes each exchange after it is answered; a length of -1 sends the 404 with no
        // body.
        createContext("/") { it.use { call ->
            synchronized(requests) { requests += call.requestURI.path }
            if (call.requestURI.path != "/record.mp4") call.sendResponseHeaders(404, -1)
            else call.sendResponseHeaders(200, video.size.toLong()).also { call.responseBody.write(video) }
        } }
        // Started in the constructor, so each test instance has its own server; stopServer shuts
        // it down with no delay.
        start()
    }
    /**
     * setup runs create, start and resume, so the preview is attached to a resumed activity.
     */
    private val host = Robolectric.buildActivity(CoreHostActivity::class.java).setup()
    private val activity = host.get()
    private val taps = mutableListOf<String>()

    @After
    fun stopServer() = server.stop(0)

    /**
     * Binding to port 0 lets the system pick a free port, and each link reads the bound port back.
     */
    private fun link(path: String) = "http://127.0.0.1:${server.address.port}/$path"
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Clicks the icon's inner image container, as a user tap would, then runs the pending
     * main-looper work.
     */
    private fun View.tap(id: Int) = findViewById<View>(id).findViewById<View>(R.id.button_image_container).performClick().also { idle() }
    private fun waitFor(condition: () -> Boolean) {
        // Up to 1000 rounds of 16 ms of looper time plus 10 ms of real sleep, roughly ten seconds
        // of wall clock, before the wait fails.
        repeat(1000) { if (condition()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); Thread.sleep(10) }
        throw AssertionError("not reached")
    }

    private fun preview(link: String, mode: VideoPreview.Mode) = VideoPreview(activity).apply {
        activity.setContentView(this)
        setFullScreenIcon(activity, R.drawable.ic_play, Color.BLACK, NO_ALPHA)
        // Only the top-right icon gets a message, so only it is guarded by a second tap.
        setTopRightIcon(activity, R.drawable.ic_play, Color.BLACK, NO_ALPHA, { taps += "top" }, "Tap again to open the door")
        setBottomRightIcon(activity, R.drawable.ic_play, Color.BLACK, NO_ALPHA, { taps += "bottom" })
        // The source and mode are set before prepareVideoView, which picks the layer that is
        // shown.
        addSourceLink(link, mode).prepareVideoView()
    }

    @Test
    fun recordPreviewShowsAThumbnailThenPlaysTheServedVideoThroughExoPlayer() {
        val preview = preview(link("record.mp4"), VideoPreview.Mode.RECORD)
        // RECORD mode starts on the thumbnail, with neither player layer visible.
        assertTrue(preview.shown(R.id.thumb_layout) && !preview.shown(R.id.exo_player_view) && !preview.shown(R.id.vlc_layout))
        // The thumbnail loads off the main thread from the served file; a BitmapDrawable marks its
        // arrival.
        waitFor { preview.findViewById<ImageView>(R.id.thumb_image).drawable is BitmapDrawable }
        // So far only the thumbnail fetch has happened; playback has not begun.
        assertEquals(listOf("/record.mp4"), requests)

        // The play button swaps the thumbnail for the ExoPlayer view and starts the player with
        // playWhenReady.
        preview.findViewById<View>(R.id.play_button_layout).performClick()
        val player = preview.findViewById<PlayerView>(R.id.exo_player_view).player!!
        assertTrue(preview.shown(R.id.exo_player_view) && !preview.shown(R.id.thumb_layout) && player.playWhenReady)
        // Buffering shows the progress and ready hides it. No decoder exists under Robolectric,
        // so "ready" here means the served file was read and its video track found.
        val seen = mutableListOf<String>()
        player.addListener(object : Player.Listener {
            override fun onIsLoadingChanged(isLoading: Boolean) { seen += "loading=$isLoading progress=${preview.shown(R.id.progress)}" }
            override fun onPlaybackStateChanged(state: Int) { seen += "state=$state progress=${preview.shown(R.id.progress)}" }
        })
        waitFor { player.playbackState == Player.STATE_READY }
        // The order matters: loading starts with the progress shown, loading ends with it hidden,
        // and only then READY arrives.
        assertEquals(listOf("loading=true progress=true", "loading=false progress=false", "state=${Player.STATE_READY} progress=false"), seen)
        // One track group: the single video track of the file.
        assertEquals(1, player.currentTrackGroups.length)

        host.pause().stop()
        assertEquals(Player.STATE_IDLE, player.playbackState)
        // The playback thread is taken before destroy, so the test can check that releasing the
        // player ends it.
        val playbackThread = (player as ExoPlayer).playbackLooper.thread
        host.destroy()
        waitFor { !playbackThread.isAlive }
    }

    @Test
    fun recordPreviewRetriesAFailedLinkOnceThenFallsBackToTheThumbnail() {
        val preview = preview(link("missing.mp4"), VideoPreview.Mode.RECORD)
        preview.findViewById<View>(R.id.play_button_layout).performClick()
        // After the failed attempts the preview falls back to the thumbnail layer.
        waitFor { preview.shown(R.id.thumb_layout) }
        assertFalse(preview.shown(R.id.exo_player_view))
        // Glide's thumbnail request, then ExoPlayer's four tries for each of the two prepares.
        waitFor { synchronized(requests) { requests.count { it == "/missing.mp4" } } == 1 + 2 * 4 }
    }

    @Test
    fun livePreviewPlaysThroughLibVlcAndStopsWithTheActivity() {
        val preview = preview("rtsp://127.0.0.1:8554/live", VideoPreview.Mode.LIVE)
        // LIVE mode shows the VLC layer at once, with no progress yet.
        assertTrue(preview.shown(R.id.vlc_layout) && !preview.shown(R.id.exo_player_view) && !preview.shown(R.id.progress))
        preview.findViewById<View>(R.id.vlc_layout).performClick() // a tap shows the buttons that were set
        assertTrue(preview.shown(R.id.fullscreen_icon) && preview.shown(R.id.top_right_icon) && preview.shown(R.id.bottom_right_icon))
        // Stopping the activity shows the progress over the live layer.
        host.pause().stop()
        assertTrue(preview.shown(R.id.progress))
        // Back in the foreground the live stream plays again.
        host.restart().resume()
        assertFalse(preview.shown(R.id.progress))
    }

    @Test
    fun doubleTapGuardAsksForASecondTapWithinFiveSeconds() {
        val preview = preview("rtsp://127.0.0.1:8554/live", VideoPreview.Mode.LIVE)
        preview.tap(R.id.top_right_icon)
        // The first guarded tap only shows its message; no action runs.
        assertEquals("Tap again to open the door" to emptyList<String>(), ShadowToast.getTextOfLatestToast() to taps)
        // Another button in between resets the guard; one without a message acts at once.
        preview.tap(R.id.bottom_right_icon)
        preview.tap(R.id.top_right_icon)
        assertEquals(listOf("bottom"), taps)
        preview.tap(R.id.top_right_icon)
        assertEquals(listOf("bottom", "top"), taps)
        Thread.sleep(5_100) // the guard's window runs on the wall clock
        // More than five seconds have passed, so the earlier tap no longer counts: this one only
        // shows the message again, the third toast.
        preview.tap(R.id.top_right_icon)
        assertEquals(listOf("bottom", "top"), taps)
        assertEquals(3, ShadowToast.shownToastCount())
    }

    @Test
    fun fullScreenPlaysTheLinkAndItsButtonsCallBackToThePreview() {
        val preview = preview(link("record.mp4"), VideoPreview.Mode.RECORD)
        preview.findViewById<View>(R.id.play_button_layout).performClick()
        // Kept so the test can later check that this player's looper thread ends.
        val inline = preview.findViewById<PlayerView>(R.id.exo_player_view).player as ExoPlayer
        preview.tap(R.id.fullscreen_icon)
        // The intent carries the link and the mode under the library's tag constants.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoFullScreenActivity::class.java.name, intent.component!!.className)
        assertEquals(link("record.mp4") to VideoPreview.Mode.RECORD,
            intent.getStringExtra(VIDEO_PATH_TAG) to intent.getSerializableExtra(VIDEO_MODE_TAG))
        // Started from the captured intent, the way the system would start it.
        val full = Robolectric.buildActivity(VideoFullScreenActivity::class.java, intent).setup()
        val screen = full.get().window.decorView
        assertTrue(screen.shown(R.id.exo_player_view_fs) && !screen.shown(R.id.fullscreen_vlc_layout))
        val fullPlayer = screen.findViewById<PlayerView>(R.id.exo_player_view_fs).player!!
        waitFor { fullPlayer.playbackState == Player.STATE_READY }
        // The top-right button asks for a second tap, then closes and the preview runs its action.
        screen.tap(R.id.fullscreen_top_right_icon)
        assertFalse(full.get().isFinishing)
        screen.tap(R.id.fullscreen_top_right_icon)
        assertTrue(full.get().isFinishing)
        full.pause().stop().destroy()
        // The top action has run once the host has resumed.
        host.pause().resume()
        assertEquals(listOf("top"), taps)
        // Back from full screen the preview plays again in a new player; the old one is released.
        waitFor { !inline.playbackLooper.thread.isAlive }
        // A second resume does not run the action again.
        host.pause().resume()
        assertEquals(listOf("top"), taps)

        // Live full screen: the close button returns without closing the preview's activity.
        val live = preview("rtsp://127.0.0.1:8554/live", VideoPreview.Mode.LIVE)
        live.tap(R.id.fullscreen_icon)
        val liveFull = Robolectric.buildActivity(VideoFullScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val liveScreen = liveFull.get().window.decorView
        assertTrue(liveScreen.shown(R.id.fullscreen_vlc_layout) && !liveScreen.shown(R.id.fullscreen_progress))
        liveScreen.tap(R.id.exit_fullscreen_icon)
        assertTrue(liveFull.get().isFinishing)
        liveFull.pause().stop().destroy()
        host.pause().resume()
        // The host stays open after the live full screen closes.
        assertFalse(activity.isFinishing)
        host.pause().stop().destroy()
    }
}
