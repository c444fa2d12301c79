/*
 * Stand-in for LibVLC's native player, which can't run on the JVM: the real library is a native
 * engine for Android devices. This class holds only what the app's callers use. It decodes
 * nothing and draws nothing: it keeps the playing state and reports it to the event listener,
 * play() as Playing and stop() as Stopped.
 */
package org.videolan.libvlc;

import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {

    /**
     * A change of the player's state, passed to the EventListener.
     */
    public static class Event {
        public static final int Playing = 1;
        public static final int Stopped = 2;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private Media media;
    private VLCVideoLayout videoLayout;
    private EventListener eventListener;
    private boolean playing = false;
    private boolean released = false;

    public MediaPlayer(LibVLC libVLC) {
    }

    /**
     * The callers pass null for displayManager and false for textureView.
     */
    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean subtitles,
                            boolean textureView) {
        videoLayout = surfaceFrame;
    }

    public void detachViews() {
        videoLayout = null;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (released) return;
        playing = true;
        sendEvent(Event.Playing);
    }

    public void stop() {
        if (released) return;
        playing = false;
        sendEvent(Event.Stopped);
    }

    /**
     * After release the player reports no more events.
     */
    public void release() {
        playing = false;
        released = true;
        eventListener = null;
        videoLayout = null;
        media = null;
    }

    private void sendEvent(int type) {
        if (eventListener != null) eventListener.onEvent(new Event(type));
    }
}
