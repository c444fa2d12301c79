/*
 * Stand-in for LibVLC's native player, which can't run on the JVM: the real library is a native
 * engine for Android devices. This class holds only what the app's callers use.
 */
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a MediaPlayer is attached to. The stand-in player draws nothing into it.
 */
public class VLCVideoLayout extends FrameLayout {

    public VLCVideoLayout(Context context) {
        super(context);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
