/*
 * Settings menu entry that shows the language picker dialog, with a LanguageCallback wired to it
 * before display.
 */
package ps.intro.istariptv.ui.activity;

import ps.intro.istariptv.view.dialog.LanguageFragment;

class LanguageItem extends SettingsActivity.MenuEntry {
    final SettingsActivity activity;

    LanguageItem(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void execute() {
        LanguageFragment fragment = new LanguageFragment();
        // The listener is set before show so the dialog has it from the start.
        fragment.setListener(new LanguageCallback(this));
        fragment.show(activity.getSupportFragmentManager(), "language_fragment");
    }
}
