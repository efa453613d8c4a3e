/*
 * Settings menu entry that shows the player settings dialog under the player_fragment tag, with a
 * VideoPlayerCallback attached before it is displayed.
 */
package ps.intro.istariptv.ui.activity;

import ps.intro.istariptv.view.dialog.PlayerSettingsFragment;

class VideoPlayerItem extends SettingsActivity.MenuEntry {
    final SettingsActivity activity;

    VideoPlayerItem(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void execute() {
        PlayerSettingsFragment fragment = new PlayerSettingsFragment();
        fragment.setListener(new VideoPlayerCallback(this));
        fragment.show(activity.getSupportFragmentManager(), "player_fragment");
    }
}
