/*
 * Plays streams with one ExoPlayer, created on the first play call and shown on surface_view while
 * video_view is hidden. Later calls swap the media item on the same player, and onDestroy releases
 * it so a new play would build a fresh one.
 */
package ps.intro.istariptv.ui.activity;

import android.view.SurfaceView;
import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import ps.intro.istargo.R;

/**
 * Live TV playing through ExoPlayer, released when the screen goes.
 */
public class ExoPlayerActivity extends PlayerActivity {

    ExoPlayer player;

    @Override
    protected void play(String url) {
        if (player == null) {
            SurfaceView surfaceView = findViewById(R.id.surface_view);
            findViewById(R.id.video_view).setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            player = new ExoPlayer.Builder(this).build();
            player.setVideoSurfaceView(surfaceView);
        }
        // Setting the new item replaces the previous one, and prepare loads it before play starts
        // it.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
