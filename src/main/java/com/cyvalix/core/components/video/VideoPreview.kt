/*
 * Shows a video preview inside a LinearLayout: in LIVE mode a stream plays through LibVLC, and in
 * RECORD mode a Glide-loaded frame serves as a thumbnail until the play button builds an
 * ExoPlayer. Callers chain addSourceLink and the icon setters, then call prepareVideoView;
 * preparing before a source is set throws IllegalStateException. The view observes its host
 * activity's lifecycle. ON_STOP stops the players and detaches VLC, ON_RESUME reattaches VLC and
 * restores state after fullscreen, and ON_DESTROY releases both players. goFullscreen sends
 * source, mode and button settings to VideoFullScreenActivity, while the companion's
 * previewPosition keeps this view and its playback position so the next resume can seek back and
 * replay a fullscreen button click stored in VideoEventHelper.
 */
package com.cyvalix.core.components.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.executeAndDelay

import java.io.Serializable

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

class VideoPreview : LinearLayout, LifecycleObserver, UiComponent {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflates into this view itself (attachToRoot true), so every findViewById in this class
        // searches the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.video_preview, this, true)
        // Icons start hidden, and showNeededIcons later reveals only those whose setter ran. The
        // cast below requires an AppCompatActivity as the context, otherwise construction throws
        // ClassCastException.
        hideAllIcons()

        (context as AppCompatActivity).lifecycle.addObserver(this)
    }

    /**
     * Serializable so the mode can travel in the fullscreen intent's Bundle under VIDEO_MODE_TAG.
     */
    enum class Mode : Serializable {
        LIVE,
        RECORD
    }

    /**
     * Chooses the player in prepareVideoView and is assigned by addSourceLink.
     */
    var mode: Mode = Mode.LIVE

    private var uri: Uri? = null

    private var theme: Theme? = null

    /**
     * The LibVLC instance and its MediaPlayer serve LIVE mode; prepareVLCPlayer creates both and
     * releaseVLCPlayer frees them together.
     */
    private var mLibVLC: LibVLC? = null
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Set while onStop has stopped and detached the VLC player, until the next resume attaches and
     * plays it again.
     */
    private var vlcStopped = false

    /**
     * Player for RECORD mode, built when the play button is tapped or on a resume after
     * fullscreen; it is null after release.
     */
    private var exoPlayer: SimpleExoPlayer? = null

    /**
     * Each show flag is set by its icon setter and read by showNeededIcons, and each ButtonInfo is
     * sent to the fullscreen activity.
     */
    private var showTopLeftButton: Boolean = false
    private var fullScreenButtonInfo: ButtonInfo? = null

    private var showTopRightButton: Boolean = false
    private var topRightButtonInfo: ButtonInfo? = null

    private var showBottomRightButton: Boolean = false
    private var bottomRightButtonInfo: ButtonInfo? = null

    private var controller: MediaController? = null

    /**
     * Stored by the top and bottom setters so connectListener can replay a click made in
     * fullscreen; each does nothing until set.
     */
    private var topButtonOnClickAction = { }
    private var bottomButtonOnClickAction = { }

    /**
     * Runs right after the play button prepares ExoPlayer; it is set through
     * setOnStartPrepareAction.
     */
    private var startPrepareOnClickAction = { }

    private var activity: Activity? = null

    companion object {
        /**
         * Consumed on the next resume of any instance, which clears it and finishes the activity
         * stored by goFullscreen.
         */
        var shouldKillActivity: Boolean = false
        /**
         * goFullscreen sets this to the view and its ExoPlayer content position in milliseconds in
         * RECORD mode, or to null in LIVE mode.
         */
        var previewPosition: Pair<VideoPreview, Long>? = null

        /**
         * Calls visibleAction when the controller view is attached to a window and invisibleAction
         * when it is detached; a null controller registers nothing.
         */
        fun addVideoControllerVisibilityListener(
            controller: MediaController?,
            visibleAction: () -> Unit,
            invisibleAction: () -> Unit
        ) {
            controller?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {
                    invisibleAction()
                }

                override fun onViewAttachedToWindow(v: View) {
                    visibleAction()
                }
            })
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun connectListener() {
        // `activity` is set only by goFullscreen, so before fullscreen was first opened the finish
        // below does nothing.
        if (shouldKillActivity) {
            shouldKillActivity = false
            activity?.finish()
        }
        // Mirrors onStop: the VLC views were detached there, so they are attached to vlc_layout
        // again before play resumes.
        if (vlcStopped) {
            vlcStopped = false
            mMediaPlayer?.attachViews(findViewById(R.id.vlc_layout), null, true, false)
            mMediaPlayer?.play()
        }
        // Only the instance that opened fullscreen restores state, so other previews on the same
        // activity leave previewPosition alone.
        if (previewPosition?.first == this) {
            if (mode == Mode.RECORD) {
                // Runs while previewPosition is still set, so prepareExoPlayer seeks back to the
                // saved position before it is cleared below. The player stopped by goFullscreen is
                // released first.
                reInitializeExoPlayer(false)
            }
            // Replay a button click made while in fullscreen
            VideoEventHelper.fullscreenButtonEvent?.let { event ->
                when (event) {
                    VideoEventHelper.VideoButtons.TOP_BUTTON -> {
                        topButtonOnClickAction.invoke()
                    }
                    VideoEventHelper.VideoButtons.BOTTOM_BUTTON -> {
                        bottomButtonOnClickAction.invoke()
                    }
                    else -> {
                    }
                }
                // Cleared after a single replay so that a later resume does not fire the same
                // click again.
                VideoEventHelper.clear()
            }
            // Cleared in both modes so that a later prepareExoPlayer does not seek to a stale
            // position.
            previewPosition = null
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        stopPlayers()
        mMediaPlayer?.detachViews()
        // Stays false when no VLC player was ever created, for example in RECORD mode, so resume
        // skips the reattach.
        vlcStopped = mMediaPlayer != null
    }

    /**
     * Frees native VLC resources and the ExoPlayer. Both fields become null, so later safe calls
     * on them do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        releaseVLCPlayer()
        releaseExoPlayer()
    }

    /**
     * Does nothing until updateTheme has supplied a theme with colors, and recolors only the three
     * text views.
     */
    override fun updateColors() {
        theme?.currentThemeBasedOnMode?.themeColors?.let { colors ->
            findViewById<TextView>(R.id.video_title).setTextColor(colors.genericTextColor)
            findViewById<TextView>(R.id.video_subtitle)
                .setTextColor(colors.lightAssistiveColor)
            findViewById<TextView>(R.id.date_time_text)
                .setTextColor(colors.lightAssistiveColor)
        }
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    /**
     * Hands the mode to the stored theme without recoloring and is ignored while no theme is set.
     */
    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    /**
     * mode is assigned before the parse, so it changes even when the link is rejected. Any parse
     * exception comes out as IllegalArgumentException with SOURCE_ISSUE, and the method returns
     * this for chaining.
     */
    fun addSourceLink(link: String, mode: Mode): VideoPreview {
        try {
            this.mode = mode
            uri = Uri.parse(link)
        } catch (e: Exception) {
            throw IllegalArgumentException(SOURCE_ISSUE)
        }
        return this
    }

    /**
     * Hides both player surfaces first and then sets up the one for the current mode; in RECORD
     * mode only the thumbnail and play button are prepared here.
     */
    fun prepareVideoView(autoPlay: Boolean = false) {
        findViewById<VLCVideoLayout>(R.id.vlc_layout).visibility = View.GONE
        findViewById<PlayerView>(R.id.exo_player_view).visibility = View.GONE

        val videoUri = uri ?: throw IllegalStateException(ADD_SOURCE)

        when (mode) {
            Mode.LIVE -> {
                prepareVLCPlayer(videoUri)
            }
            Mode.RECORD -> {
                prepareVideoPlayer(autoPlay)
            }
        }
    }

    /**
     * Builds a new LibVLC from the fixed argument list, attaches its player to vlc_layout and
     * starts playback, while the progress overlay stays on until the event listener sees
     * isPlaying.
     */
    private fun prepareVLCPlayer(uri: Uri) {
        showProgress(true)
        findViewById<VLCVideoLayout>(R.id.vlc_layout).visibility = View.VISIBLE

        val args = ArrayList<String>()

        args.add(VLC_ARGUMENT_NO_DROP_LATE_FRAMES)
        args.add(VLC_ARGUMENT_NO_SKIP_FRAMES)
        args.add(VLC_ARGUMENT_RTSP)
        args.add(VLC_ARGUMENT_VVV)
        mLibVLC = LibVLC(context, args)
        mMediaPlayer = MediaPlayer(mLibVLC)
        mMediaPlayer?.attachViews(
            findViewById<VLCVideoLayout>(R.id.vlc_layout),
            null,
            true,
            false
        )
        // Every VLC event re-evaluates the spinner, which shows while not playing and hides once
        // playing.
        mMediaPlayer?.setEventListener {
            mMediaPlayer?.let { player -> showProgress(!player.isPlaying) }
        }
        try {
            val media = Media(mLibVLC, uri)
            // Hardware decoding is enabled but not forced, so VLC may fall back to software
            // decoding.
            media.setHWDecoderEnabled(true, false)
            media.addOption(MEDIA_NETWORK)
            media.addOption(MEDIA_CLOCK_JITTER)
            media.addOption(MEDIA_CLOCK_SYN)
            // The player holds its own reference to the media, so the local reference is released
            // right after it is set.
            mMediaPlayer?.media = media
            media.release()
            mMediaPlayer?.play()
        } catch (ex: Exception) {
        }

        // A tap on the video hands showNeededIcons and hideAllIcons to executeAndDelay.
        findViewById<VLCVideoLayout>(R.id.vlc_layout).setOnClickListener {
            executeAndDelay({
                showNeededIcons()
            }, {
                hideAllIcons()
            })
        }
    }

    /**
     * Shows the thumbnail layout with a frame of the URI that Glide decodes at FRAME_TIME. The
     * play button always prepares ExoPlayer with autoplay on and then runs the start-prepare
     * action.
     */
    private fun prepareVideoPlayer(autoPlay: Boolean) {
        try {
            findViewById<FrameLayout>(R.id.thumb_layout).visibility = View.VISIBLE
            val options: RequestOptions = RequestOptions()
                .frame(FRAME_TIME)
            Glide.with(context)
                .load(uri)
                .apply(options)
                .into(findViewById<ImageView>(R.id.thumb_image))
            findViewById<FrameLayout>(R.id.play_button_layout).setOnClickListener {
                prepareExoPlayer(true)
                startPrepareOnClickAction.invoke()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Builds a new ExoPlayer with a progressive source for uri, which must be non-null or the !!
     * throws; reInitializeExoPlayer releases any earlier player before calling this.
     */
    private fun prepareExoPlayer(autoPlay: Boolean) {
        findViewById<FrameLayout>(R.id.thumb_layout).visibility = View.GONE
        findViewById<PlayerView>(R.id.exo_player_view).visibility = View.VISIBLE

        exoPlayer = SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context))
            .setTrackSelector(DefaultTrackSelector())
            .build()

        // The user agent is built from the app name for the data source factory.
        val userAgent = Util.getUserAgent(context, context.getString(R.string.app_name))
        val mediaSource: MediaSource = ProgressiveMediaSource
            .Factory(DefaultDataSourceFactory(context, userAgent))
            .createMediaSource(uri!!)

        exoPlayer?.prepare(mediaSource)
        exoPlayer?.playWhenReady = autoPlay

        // A failed playback is retried once before falling back to the thumbnail
        var canReload = true

        findViewById<PlayerView>(R.id.exo_player_view).player = exoPlayer
        exoPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                // On the first error the player stops, prepares the same source again, restores
                // playWhenReady and clears canReload. A second error shows the thumbnail and
                // releases both players, so playback can restart only from the play button.
                if (canReload) {
                    exoPlayer?.stop();
                    exoPlayer?.prepare(mediaSource);
                    exoPlayer?.playWhenReady = autoPlay
                    canReload = false
                } else {
                    this@VideoPreview.findViewById<PlayerView>(R.id.exo_player_view).hideController()
                    this@VideoPreview.findViewById<FrameLayout>(R.id.thumb_layout).visibility = View.VISIBLE
                    this@VideoPreview.findViewById<PlayerView>(R.id.exo_player_view).visibility = View.GONE
                    hideAllIcons()
                    releasePlayers()
                }
            }

            // Once the player is ready it hides the controller so the video starts without
            // overlays, and it drops the spinner.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    this@VideoPreview.findViewById<PlayerView>(R.id.exo_player_view).hideController()
                    showProgress(false)
                }
            }

            // The spinner follows buffering.
            override fun onLoadingChanged(isLoading: Boolean) {
                showProgress(isLoading)
            }
        })

        // Seeks to the position saved by goFullscreen (for example 42000 ms) before playback
        // starts; connectListener clears previewPosition after this call.
        if (previewPosition?.first == this) {
            exoPlayer?.seekTo(previewPosition?.second!!)
        }

        findViewById<PlayerView>(R.id.exo_player_view).setControllerVisibilityListener {
            // The buttons follow the controller's visibility.
            if (it == View.VISIBLE) {
                showNeededIcons()
            } else {
                hideAllIcons()
            }
        }
    }

    /**
     * Stops and releases the old player before preparing a new one, so its resources are freed
     * before the field is replaced.
     */
    private fun reInitializeExoPlayer(autoPlay: Boolean) {
        stopExoPlayer()
        releaseExoPlayer()
        prepareExoPlayer(autoPlay)
    }

    private fun pauseExoPlayer() {
        exoPlayer?.playWhenReady = false
    }

    private fun startExoPlayer() {
        exoPlayer?.playWhenReady = true
        exoPlayer?.playbackState
    }

    private fun stopExoPlayer() {
        exoPlayer?.stop()
    }

    private fun stopMediaPlayer() {
        mMediaPlayer?.stop()
    }

    /**
     * Exceptions from stopping either player are swallowed.
     */
    private fun stopPlayers() {
        try {
            stopExoPlayer()
            stopMediaPlayer()
        } catch (ex: Exception) {
        }
    }

    private fun releaseExoPlayer() {
        exoPlayer?.release()
        exoPlayer = null
    }

    /**
     * The player is released before the LibVLC instance it was built from.
     */
    private fun releaseVLCPlayer() {
        mMediaPlayer?.release()
        mMediaPlayer = null
        mLibVLC?.release()
        mLibVLC = null
    }

    /**
     * A click runs the optional action first and then goFullscreen. The icon becomes visible only
     * when showNeededIcons runs.
     */
    fun setFullScreenIcon(
        activity: Activity,
        @DrawableRes iconDrawableId: Int,
        backgroundColor: Int,
        backgroundAlpha: Int,
        optionalOnClickAction: () -> Unit = {}
    ): VideoPreview {
        findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.fullscreen_icon)
            .setDrawableIcon(activity.getDrawable(iconDrawableId))
            .setButtonColor(backgroundColor, backgroundAlpha)
            .setOnClickAction {
                optionalOnClickAction.invoke()
                goFullscreen(activity)
            }
        fullScreenButtonInfo =
            ButtonInfo(iconDrawableId, backgroundColor, backgroundAlpha)
        showTopLeftButton = true
        return this
    }

    /**
     * Clicks pass through VideoEventHelper.checkForDoubleClick with the message, and the action is
     * also kept for replay after fullscreen.
     */
    fun setTopRightIcon(
        activity: Activity,
        @DrawableRes iconDrawableId: Int,
        backgroundColor: Int,
        backgroundAlpha: Int,
        onClickAction: () -> Unit,
        doubleTapMessage: String? = null
    ): VideoPreview {
        findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.top_right_icon)
            .setDrawableIcon(activity.getDrawable(iconDrawableId))
            .setButtonColor(backgroundColor, backgroundAlpha)
            .setOnClickAction {
                VideoEventHelper.checkForDoubleClick(
                    findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.top_right_icon),
                    onClickAction,
                    doubleTapMessage
                )
            }
        topRightButtonInfo =
            ButtonInfo(iconDrawableId, backgroundColor, backgroundAlpha, doubleTapMessage)
        topButtonOnClickAction = onClickAction
        showTopRightButton = true

        return this
    }

    /**
     * Works like setTopRightIcon for the bottom-right button and its replay action.
     */
    fun setBottomRightIcon(
        activity: Activity,
        @DrawableRes iconDrawableId: Int,
        backgroundColor: Int,
        backgroundAlpha: Int,
        onClickAction: () -> Unit,
        doubleTapMessage: String? = null
    ): VideoPreview {
        findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.bottom_right_icon)
            .setDrawableIcon(activity.getDrawable(iconDrawableId))
            .setButtonColor(backgroundColor, backgroundAlpha)
            .setOnClickAction {
                VideoEventHelper.checkForDoubleClick(
                    findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.bottom_right_icon),
                    onClickAction,
                    doubleTapMessage
                )
            }
        bottomRightButtonInfo =
            ButtonInfo(iconDrawableId, backgroundColor, backgroundAlpha, doubleTapMessage)
        bottomButtonOnClickAction = onClickAction
        showBottomRightButton = true

        return this
    }

    /**
     * Saves the state that the next resume needs and stops ExoPlayer while keeping it allocated
     * for reInitializeExoPlayer to release. It then opens the fullscreen activity with source,
     * mode and every configured button; buttons that were never set are left out of the bundle.
     */
    private fun goFullscreen(activity: Activity) {
        this.activity = activity
        // At 15 s into a recording this stores Pair(this, 15000). With no player yet it stores 0,
        // so the resume rebuilds ExoPlayer at the start.
        previewPosition =
            if (mode == Mode.RECORD) Pair(this, exoPlayer?.contentPosition ?: 0L) else null
        val intent = Intent(activity, VideoFullScreenActivity::class.java)
        val bundle = Bundle()
        bundle.putString(VIDEO_PATH_TAG, uri?.toString())
        bundle.putSerializable(VIDEO_MODE_TAG, mode)
        fullScreenButtonInfo?.let { bundle.putSerializable(FULL_SCREEN_BUTTON_TAG, it) }
        topRightButtonInfo?.let { bundle.putSerializable(TOP_RIGHT_BUTTON_TAG, it) }
        bottomRightButtonInfo?.let { bundle.putSerializable(BOTTOM_RIGHT_BUTTON_TAG, it) }
        intent.putExtras(bundle)
        exoPlayer?.stop()
        activity.startActivity(intent)
    }

    /**
     * Hides all three icons regardless of their show flags.
     */
    private fun hideAllIcons() {
        findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.fullscreen_icon).visibility =
            View.GONE
        findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.top_right_icon).visibility =
            View.GONE
        findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.bottom_right_icon).visibility =
            View.GONE
    }

    /**
     * Makes visible only the buttons whose setter ran and never hides any.
     */
    private fun showNeededIcons() {
        if (showTopLeftButton)
            findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.fullscreen_icon).visibility =
                View.VISIBLE
        if (showTopRightButton)
            findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.top_right_icon).visibility =
                View.VISIBLE
        if (showBottomRightButton)
            findViewById<com.cyvalix.core.buttons.CircularImageButton>(R.id.bottom_right_icon).visibility =
                View.VISIBLE
    }

    /**
     * Also called from player callbacks, so the overlay tracks loading and playing state.
     */
    fun showProgress(showProgress: Boolean) {
        findViewById<FrameLayout>(R.id.progress).visibility =
            if (showProgress) View.VISIBLE else View.GONE
    }

    fun hideMediaController() {
        controller?.hide()
    }

    /**
     * Each of the three text setters makes the info container visible, and none of them hides it
     * again.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.video_title).text = title
        findViewById<LinearLayout>(R.id.video_info_container).visibility = View.VISIBLE
    }

    fun setSubtitle(subTitle: String) {
        findViewById<TextView>(R.id.video_subtitle).text = subTitle
        findViewById<LinearLayout>(R.id.video_info_container).visibility = View.VISIBLE
    }

    fun setDateAndTimeText(dateTime: String) {
        findViewById<TextView>(R.id.date_time_text).text = dateTime
        findViewById<LinearLayout>(R.id.video_info_container).visibility = View.VISIBLE
    }

    fun pause(pauseLiveStream: Boolean = false) {
        // The ExoPlayer is paused only when it is READY. A live VLC stream is stopped; resume
        // plays it again.
        if (mode == Mode.RECORD || pauseLiveStream) {
            if (exoPlayer?.playbackState == Player.STATE_READY)
                pauseExoPlayer()
            // VLC is stopped whatever the ExoPlayer state, and this has no effect when no VLC
            // player was created.
            stopMediaPlayer()
        }
    }

    /**
     * Stops both players but keeps them allocated; onDestroy or releasePlayers frees them.
     */
    fun stopPlayback() {
        stopPlayers()
    }

    fun resume() {
        // Sets playWhenReady even when the player is not ready, and does nothing when no ExoPlayer
        // exists.
        startExoPlayer()
        // A VLC player detached by onStop is played again by the next resume of the activity.
        if (!vlcStopped) mMediaPlayer?.play()
    }

    fun setOnStartPrepareAction(action: () -> Unit) {
        startPrepareOnClickAction = action
    }

    /**
     * Frees both players and shows the thumbnail again, so the play button can build a new
     * ExoPlayer.
     */
    fun releasePlayers() {
        releaseVLCPlayer()
        stopExoPlayer()
        releaseExoPlayer()
        findViewById<FrameLayout>(R.id.thumb_layout).visibility = View.VISIBLE
    }
}
