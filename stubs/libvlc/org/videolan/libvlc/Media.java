/*
 * Stand-in for LibVLC's native player, which can't run on the JVM: the real library is a native
 * engine for Android devices. This class holds only what the app's callers use and decodes nothing.
 */
package org.videolan.libvlc;

import android.net.Uri;

/**
 * A source to play. The stand-in keeps the address and ignores the decoder settings and options.
 */
public class Media {
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void addOption(String option) {
    }

    /**
     * Releases the caller's hold only: a player the media was given to keeps using it.
     */
    public void release() {
    }
}
