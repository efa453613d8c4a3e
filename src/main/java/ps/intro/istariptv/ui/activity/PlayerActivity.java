/*
 * Lists the live channels whose package is not locked and plays the one picked. onCreate connects
 * a TitleAdapter to the list, then asks DataRepository for the channels. The success callback
 * rebuilds the activity's channel list and the adapter's titles together, skipping every channel
 * for which LockPackagesFragment.isLocked is true. A pick hands back a row position, which indexes
 * channels to set the name label and pass the stream URL to play.
 */
package ps.intro.istariptv.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.data.DataRepository;
import ps.intro.istariptv.data.model.ChannelItem;
import ps.intro.istariptv.view.dialog.LockPackagesFragment;

/**
 * Live TV: the channels of the unlocked packages; a pick plays in the built-in player.
 */
public class PlayerActivity extends AppCompatActivity {

    /**
     * Kept index-for-index with channelAdapter.titles, so a row position from the adapter picks
     * the matching channel here.
     */
    private final List<ChannelItem> channels = new ArrayList<>();
    private TitleAdapter channelAdapter;
    private TextView channelNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(getBaseContext());
        setContentView(R.layout.activity_player);
        channelNameView = findViewById(R.id.txt_channel_name);
        RecyclerView channelsView = findViewById(R.id.rv_channels);
        channelsView.setLayoutManager(new LinearLayoutManager(this));
        channelAdapter = new TitleAdapter(new TitleAdapter.OnPick() {
            @Override
            public void onPick(int position) {
                channelNameView.setText(channels.get(position).name);
                play(channels.get(position).streamUrl);
            }
        });
        channelsView.setAdapter(channelAdapter);

        DataRepository.getInstance().loadChannelCategories(0, new DataRepository.ChannelCallback() {
            @Override
            public void onSuccess(List<ChannelItem> loaded) {
                // Both lists are cleared before refilling, so a repeated success callback replaces
                // the rows instead of appending duplicates.
                channels.clear();
                channelAdapter.titles.clear();
                for (ChannelItem channel : loaded) {
                    if (!LockPackagesFragment.isLocked(PlayerActivity.this, channel.packageId)) {
                        channels.add(channel);
                        channelAdapter.titles.add(channel.name);
                    }
                }
                channelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                // The empty-string prefix makes sure the toast gets a string even when the
                // exception has no message.
                Toast.makeText(PlayerActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Looks the VideoView up on each call, so each pick sets the new stream's URI on the same view
     * and starts it.
     */
    protected void play(String url) {
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
