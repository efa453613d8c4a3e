/*
 * Shows VIDEO_TITLE from the launching intent and plays VIDEO_URL in the layout's VideoView, once,
 * in onCreate.
 */
package ps.intro.istariptv.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;

/**
 * Plays a movie or an episode: VIDEO_TITLE shown, VIDEO_URL played.
 */
public class VodPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(getBaseContext());
        setContentView(R.layout.activity_vod_player);
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("VIDEO_TITLE"));
        String url = getIntent().getStringExtra("VIDEO_URL");
        // A missing or empty VIDEO_URL leaves the screen showing only the title, with nothing
        // played.
        if (url != null && url.length() > 0) {
            VideoView videoView = findViewById(R.id.video_view);
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
