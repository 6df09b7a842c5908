// Replacement for JCVideoPlayerStandard, written from the app's calls: thumbnail, title and start button over a MediaPlayer surface.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Unlike the library's player, this stub has no progress bar, seeking or fullscreen button, so the
 * start button is its only control.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView thumbImageView;
    private TextView titleTextView;
    private ImageView startButton;
    private SurfaceView surfaceView;
    private MediaPlayer player;
    private String url;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        addView(thumbImageView, new LayoutParams(-1, -1));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setBackgroundColor(0x66000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        titleTextView.setPadding(pad, pad, pad, pad);
        addView(titleTextView, new LayoutParams(-1, -2, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setBackgroundColor(0x88000000);
        startButton.setPadding(pad, pad, pad, pad);
        addView(startButton, new LayoutParams(-2, -2, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing releases the player and shows the thumbnail again, so the
                // next tap starts the video from the beginning, while the library pauses on that
                // tap and resumes on the next one.
                if (player != null) {
                    release();
                } else {
                    play();
                }
            }
        });
    }

    /** Binds a video; a player that was playing another video stops first. */
    public void setUp(String url, String title) {
        if (player != null && !url.equals(this.url)) release();
        this.url = url;
        titleTextView.setText(title);
    }

    private void play() {
        releaseAllVideos();
        current = this;
        player = new MediaPlayer();
        surfaceView = new SurfaceView(getContext());
        addView(surfaceView, 0, new LayoutParams(-1, -1, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) player.setDisplay(null);
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                thumbImageView.setVisibility(GONE);
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                return true;
            }
        });
        startButton.setImageResource(android.R.drawable.ic_media_pause);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    @Override
    protected void release() {
        if (current == this) current = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }
        thumbImageView.setVisibility(VISIBLE);
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }
}
