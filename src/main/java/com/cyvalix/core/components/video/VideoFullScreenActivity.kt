/*
 * Plays a video full screen from intent extras, using ExoPlayer with a progressive source in
 * RECORD mode and LibVLC in LIVE mode. Playback position is shared with VideoPreview through its
 * static previewPosition: it is read and sought to on start, written back on back press, and kept
 * across recreation through currentPosition and saved state. Optional overlay buttons are built
 * from serialized ButtonInfo extras, and flags record which ones appear when the controls show.
 * Leaving by back press returns normally; leaving any other way, except a configuration change,
 * sets VideoPreview.shouldKillActivity and finishes.
 */
package com.cyvalix.core.components.video

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.cyvalix.core.R
import com.cyvalix.core.buttons.CircularImageButton
import com.cyvalix.core.util.executeAndDelay

import java.util.ArrayList

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

class VideoFullScreenActivity : AppCompatActivity() {
    /**
     * Null until prepareExoPlayer runs, and null again after the final playback error or
     * stopExoPlayer, so every use goes through safe calls.
     */
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * LIVE-mode objects: stopped and detached in onStop, released only in onDestroy.
     */
    private var mLibVLC: LibVLC? = null
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * The three show flags are set only when the matching ButtonInfo extra was present;
     * showNeededIcons reveals just the flagged buttons.
     */
    private var showBottomRightButton = false
    private var showFullscreenButton = false
    private var showTopRightButton = false
    /**
     * Filled in onPause and written to saved state; it stays 0 in LIVE mode because no ExoPlayer
     * exists there.
     */
    private var currentPosition: Long = 0L
    /**
     * Cleared by onBackPressed so that onStop does not flag VideoPreview to kill itself; stays
     * true when the user leaves another way.
     */
    private var finishActivity = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_ful_screen)

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // On recreation only the position half of previewPosition is replaced; if previewPosition
        // is null nothing is restored. This must run before setupPlayer, because prepareExoPlayer
        // seeks to it.
        savedInstanceState?.let {
            VideoPreview.previewPosition?.let { pair ->
                VideoPreview.previewPosition = Pair(pair.first, savedInstanceState.getLong(VIDEO_POSITION))
            }
        }

        intent.extras?.apply {
            setupPlayer(this)
            addOptionalButtons(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Captured here, before onStop releases the player, so onSaveInstanceState has a position
        // to store.
        currentPosition = exoPlayer?.currentPosition ?: 0L
    }

    override fun onStop() {
        super.onStop()
        // A configuration change skips this branch so the activity is recreated rather than
        // finished.
        if (finishActivity && !isChangingConfigurations) {
            VideoPreview.shouldKillActivity = true
            finish()
        }
        // Playback is torn down on every stop, including configuration changes.
        mMediaPlayer?.stop()
        mMediaPlayer?.detachViews()
        stopExoPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released here after onStop has already stopped and detached the VLC player.
        mMediaPlayer?.release()
        mLibVLC?.release()
    }

    /**
     * Each button extra is optional; a missing key casts to null and that button is skipped.
     */
    private fun addOptionalButtons(intentExtras: Bundle){
        (intentExtras.getSerializable(FULL_SCREEN_BUTTON_TAG) as ButtonInfo?)?.let {
            setupExitFullScreenButton(it)
        }

        (intentExtras.getSerializable(TOP_RIGHT_BUTTON_TAG) as ButtonInfo?)?.let {
            setupTopRightButton(it)
        }

        (intentExtras.getSerializable(BOTTOM_RIGHT_BUTTON_TAG) as ButtonInfo?)?.let {
            setupBottomRightButton(it)
        }
    }

    /**
     * A missing path or mode leaves the screen without a player.
     */
    private fun setupPlayer(intentExtras: Bundle) {
        intentExtras.getString(VIDEO_PATH_TAG)?.let {
            val videoType = intentExtras.getSerializable(VIDEO_MODE_TAG)

            if (videoType != null) {
                when (videoType) {
                    VideoPreview.Mode.RECORD -> prepareExoPlayer(Uri.parse(it))
                    VideoPreview.Mode.LIVE -> prepareVLCPlayer(Uri.parse(it))
                }
            }
        }
    }

    /**
     * Also called again from the replay overlay, which builds a new player and gives it a fresh
     * silent retry.
     */
    private fun prepareExoPlayer(video: Uri) {
        // Allows a single silent retry before showing the replay button
        var canReload = true

        // Resets the overlay for when this is re-entered from the replay button.
        findViewById<FrameLayout>(R.id.fullscreen_replay).visibility = View.GONE
        findViewById<PlayerView>(R.id.exo_player_view_fs).visibility = View.VISIBLE

        val trackSelector = DefaultTrackSelector()
        exoPlayer = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build()

        val userAgent = Util.getUserAgent(this, getString(R.string.app_name))
        val mediaSource = ProgressiveMediaSource.Factory(
                DefaultDataSourceFactory(this, userAgent)
        )
                .createMediaSource(video)

        findViewById<PlayerView>(R.id.exo_player_view_fs).player = exoPlayer
        exoPlayer?.prepare(mediaSource)
        // Prepared paused; playback starts only from the controller.
        exoPlayer?.playWhenReady = false

        exoPlayer?.addListener(object : Player.EventListener {
            override fun onLoadingChanged(isLoading: Boolean) {
                findViewById<FrameLayout>(R.id.fullscreen_progress).visibility =
                        if (isLoading) View.VISIBLE else View.GONE
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Once ready, the controller and spinner are hidden so the first frame shows
                // uncluttered.
                if (playbackState == Player.STATE_READY) {
                    findViewById<PlayerView>(R.id.exo_player_view_fs).hideController()
                    findViewById<FrameLayout>(R.id.fullscreen_progress).visibility = View.GONE
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                // First error: stop and re-prepare the same source. Second error: release the
                // player and show the replay overlay, whose tap runs prepareExoPlayer again.
                if (canReload) {
                    exoPlayer?.stop()
                    exoPlayer?.prepare(mediaSource)
                    exoPlayer?.playWhenReady = false
                    canReload = false
                } else {
                    findViewById<PlayerView>(R.id.exo_player_view_fs).hideController()
                    exoPlayer?.stop()
                    exoPlayer?.release()
                    exoPlayer = null
                    findViewById<FrameLayout>(R.id.fullscreen_replay).visibility = View.VISIBLE

                    findViewById<FrameLayout>(R.id.fullscreen_play_button_layout).setOnClickListener {
                        prepareExoPlayer(video)
                    }
                }
            }
        })

        // Resumes from the preview's position; for example a stored pair (x, 12000L) starts
        // playback at 12000 ms.
        VideoPreview.previewPosition?.second?.let {
            exoPlayer?.seekTo(it)
        }

        // The overlay buttons follow the ExoPlayer controller's visibility.
        findViewById<PlayerView>(R.id.exo_player_view_fs).setControllerVisibilityListener {
            if (it == View.VISIBLE) {
                showNeededIcons()
            } else {
                hideAllIcons()
            }
        }
    }

    /**
     * Uses the collapse icon regardless of buttonInfo.iconDrawableId; only color and alpha come
     * from ButtonInfo. Leaving through onBackPressed writes the position back.
     */
    private fun setupExitFullScreenButton(buttonInfo: ButtonInfo) {
        findViewById<CircularImageButton>(R.id.exit_fullscreen_icon)
                .setDrawableIcon(getDrawable(R.drawable.ic_collapse))
                .setButtonColor(
                        buttonInfo.color,
                        buttonInfo.alpha
                )
                .setOnClickAction {
                    onBackPressed()
                }

        showFullscreenButton = true
    }

    /**
     * The click passes the button, an action and the double-tap text to
     * VideoEventHelper.checkForDoubleClick; the action records TOP_BUTTON in
     * fullscreenButtonEvent, then leaves through onBackPressed.
     */
    private fun setupTopRightButton(buttonInfo: ButtonInfo) {
        findViewById<CircularImageButton>(R.id.fullscreen_top_right_icon)
                .setDrawableIcon(getDrawable(buttonInfo.iconDrawableId))
                .setButtonColor(buttonInfo.color, buttonInfo.alpha)
                .setOnClickAction {
                    val button = findViewById<CircularImageButton>(R.id.fullscreen_top_right_icon)
                    VideoEventHelper.checkForDoubleClick(
                            button,
                            {
                                VideoEventHelper.fullscreenButtonEvent = VideoEventHelper.VideoButtons.TOP_BUTTON
                                onBackPressed()
                            },
                            buttonInfo.doubleTapInfoText
                    )
                }

        showTopRightButton = true
    }

    /**
     * Same flow as the top-right button, but the action records BOTTOM_BUTTON.
     */
    private fun setupBottomRightButton(buttonInfo: ButtonInfo) {
        findViewById<CircularImageButton>(R.id.fullscreen_bottom_right_icon)
                .setDrawableIcon(getDrawable(buttonInfo.iconDrawableId))
                .setButtonColor(buttonInfo.color, buttonInfo.alpha)
                .setOnClickAction {
                    val button =
                            findViewById<CircularImageButton>(R.id.fullscreen_bottom_right_icon)
                    VideoEventHelper.checkForDoubleClick(
                            button,
                            {
                                VideoEventHelper.fullscreenButtonEvent = VideoEventHelper.VideoButtons.BOTTOM_BUTTON
                                onBackPressed()
                            },
                            buttonInfo.doubleTapInfoText
                    )
                }

        showBottomRightButton = true
    }

    private fun prepareVLCPlayer(video: Uri) {
        // The spinner stays visible until the VLC player reports that it is playing.
        findViewById<FrameLayout>(R.id.fullscreen_progress).visibility = View.VISIBLE
        findViewById<VLCVideoLayout>(R.id.fullscreen_vlc_layout).visibility = View.VISIBLE

        // Instance-wide LibVLC options, taken from the VideoPreviewKt constants.
        val options = ArrayList<String>()
        options.apply {
            add(VLC_ARGUMENT_NO_DROP_LATE_FRAMES)
            add(VLC_ARGUMENT_NO_SKIP_FRAMES)
            add(VLC_ARGUMENT_RTSP)
            add(VLC_ARGUMENT_VVV)
        }

        mLibVLC = LibVLC(this, options)
        mMediaPlayer = MediaPlayer(mLibVLC)

        mMediaPlayer?.attachViews(findViewById(R.id.fullscreen_vlc_layout), null, true, false)

        // Every VLC event re-checks isPlaying, whatever the event type, to toggle the spinner.
        mMediaPlayer?.setEventListener { event ->
            mMediaPlayer?.let {
                findViewById<FrameLayout>(R.id.fullscreen_progress).visibility =
                        if (it.isPlaying) View.GONE else View.VISIBLE
            }
        }

        // VLC has no controller, so taps on the video drive the icons instead of a visibility
        // listener.
        findViewById<VLCVideoLayout>(R.id.fullscreen_vlc_layout).setOnClickListener {
            executeAndDelay({ showNeededIcons() }, { hideAllIcons() })
        }

        // If creating or configuring the media throws, the exception is swallowed, play is not
        // reached and the spinner stays visible.
        try {
            val media = Media(mLibVLC, video)
            media.setHWDecoderEnabled(true, false)
            media.addOption(MEDIA_NETWORK)
            media.addOption(MEDIA_CLOCK_JITTER)
            media.addOption(MEDIA_CLOCK_SYN)
            mMediaPlayer?.media = media
            media.release()
            mMediaPlayer?.play()
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        VideoPreview.previewPosition?.let {
            // In LIVE mode exoPlayer is null, so the stored position becomes 0.
            VideoPreview.previewPosition = Pair(it.first, exoPlayer?.currentPosition ?: 0L)
        }
        // Must be cleared before super, which triggers onStop.
        finishActivity = false
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the value taken in onPause rather than asking the player, which onStop may
        // already have released.
        outState.putLong(VIDEO_POSITION, currentPosition)
        super.onSaveInstanceState(outState)
    }

    /**
     * Hides all three buttons whatever their show flags.
     */
    fun hideAllIcons() {
        findViewById<CircularImageButton>(R.id.exit_fullscreen_icon).visibility = View.GONE

        findViewById<CircularImageButton>(R.id.fullscreen_top_right_icon).visibility = View.GONE

        findViewById<CircularImageButton>(R.id.fullscreen_bottom_right_icon).visibility = View.GONE
    }

    fun showNeededIcons() {
        if (showFullscreenButton)
            findViewById<CircularImageButton>(R.id.exit_fullscreen_icon).visibility = View.VISIBLE

        if (showTopRightButton)
            findViewById<CircularImageButton>(R.id.fullscreen_top_right_icon).visibility =
                    View.VISIBLE

        if (showBottomRightButton)
            findViewById<CircularImageButton>(R.id.fullscreen_bottom_right_icon).visibility =
                    View.VISIBLE
    }

    private fun stopExoPlayer() {
        // Detaches the view first so the PlayerView no longer holds the player being released.
        findViewById<PlayerView>(R.id.exo_player_view_fs).player = null
        exoPlayer?.release()
        exoPlayer = null
    }
}
