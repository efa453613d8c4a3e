/*
 * Listener that the video player menu entry hands to the player settings dialog, holding that
 * entry for the dialog's selection and close events.
 */
package ps.intro.istariptv.ui.activity;

import ps.intro.istariptv.view.dialog.PlayerSettingsFragment;

class VideoPlayerCallback implements PlayerSettingsFragment.Listener {
    final VideoPlayerItem item;

    VideoPlayerCallback(VideoPlayerItem item) {
        this.item = item;
    }


    @Override
    public void onSelected(int playerId) {

    }

    @Override
    public void onClosed() {

    }
}
