// Replacement for JCVideoPlayer, written from the app's calls: the base player view, which tracks the one player that plays.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class JCVideoPlayer extends FrameLayout {
    /** The player now playing, if any; only one plays at a time. */
    protected static JCVideoPlayer current;

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the playing player and frees its media player. */
    public static void releaseAllVideos() {
        if (current != null) current.release();
    }

    protected abstract void release();
}
