/*
 * Listener that the language menu entry hands to the language dialog, holding a reference back to
 * that entry for the dialog's selection and close events.
 */
package ps.intro.istariptv.ui.activity;

import ps.intro.istariptv.view.dialog.LanguageFragment;

class LanguageCallback implements LanguageFragment.Listener {
    final LanguageItem item;

    LanguageCallback(LanguageItem item) {
        this.item = item;
    }

    @Override
    public void onSelected(int id) {

    }

    @Override
    public void onClosed() {

    }
}
