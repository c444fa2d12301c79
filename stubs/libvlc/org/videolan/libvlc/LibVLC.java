/*
 * Stand-in for LibVLC's native player, which can't run on the JVM: the real library is a native
 * engine for Android devices. This class holds only what the app's callers use and decodes nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

/**
 * The engine instance that players and media are created from. The stand-in ignores the options.
 */
public class LibVLC {

    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
