/*
 * Covers the settings screen: its header with the expiry date and clock, and each of the nine menu
 * entries. Most entries open a dialog fragment that the helpers find by tag. The tests check what
 * each entry stores in preferences, the profile store or the repository, and which screen it
 * opens.
 */
package ps.intro.istariptv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppTestCase;
import ps.intro.istariptv.data.DataRepository;
import ps.intro.istariptv.data.ProfileStore;
import ps.intro.istariptv.data.model.FavoriteItem;
import ps.intro.istariptv.data.model.ProfileItem;

public class SettingsActivityTest extends AppTestCase {

    /**
     * Listed in row order, so the row position clicked in each test matches: 0 player, 1 lock, 2
     * reset, 3 refresh, 4 demands, 5 to 7 profile modes, 8 language.
     */
    private static final String[] ENTRIES = {"Video player", "Lock packages", "Reset application",
            "Refresh packages", "User demands", "Add new profile", "Reset password", "Edit profile", "Language"};

    private SettingsActivity open() {
        return start(SettingsActivity.class, null);
    }

    /** The dialog fragment shown under tag, its view. */
    private View dialog(String tag) {
        // Fails unless the tag names a DialogFragment whose dialog is showing. requireView throws
        // if the fragment has no view.
        Fragment fragment = ((SettingsActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag, fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog().isShowing());
        return fragment.requireView();
    }

    private boolean dialogGone(String tag) {
        // Gone means removed from the fragment manager, not merely hidden.
        return ((SettingsActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) == null;
    }

    private void enterPassword(String password) {
        View dialog = dialog("password_fragment");
        ((EditText) dialog.findViewById(R.id.etxt_password)).setText(password);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Idling lets the toast or the next dialog that the OK press posts appear before the
        // caller checks.
        idle();
    }

    private static ProfileStore store() {
        return new ProfileStore(RuntimeEnvironment.getApplication());
    }

    private static void storeProfile() {
        // A name alone is enough for the store to accept the profile.
        ProfileItem profile = new ProfileItem();
        profile.name = "Dad";
        store().addProfile(profile);
    }

    @Test
    public void showsTheExpiryDateTheClockAndTheNineEntries() {
        prefs().edit().putString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", "2027-01-31").apply();
        open();
        assertEquals("Expires on: 2027-01-31", text(R.id.txt_expire_date));
        // The hour may have one digit here, unlike the two digits on the home screen.
        assertTrue(text(R.id.txt_clock).matches("\\d{1,2}:\\d\\d"));
        assertTrue(text(R.id.txt_today).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals(java.util.Arrays.asList(ENTRIES), rows(R.id.rv_menu, 9));
    }

    @Test
    public void theChosenVideoPlayerIsStored() {
        open();
        clickRow(R.id.rv_menu, 0);
        View dialog = dialog("player_fragment");
        // With nothing stored, player 2 is shown checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbtn_player_2)).isChecked());
        dialog.findViewById(R.id.rbtn_player_1).performClick();
        idle();
        // A default of 2 is given so that only a stored 1 passes.
        assertEquals(1, prefs().getInt("SP_APPLICATION_PLAYER", 2));
        assertTrue(dialogGone("player_fragment"));
    }

    @Test
    public void lockPackagesSetsThePasswordThenUnlocksOnlyWithIt() {
        open();
        clickRow(R.id.rv_menu, 1);
        // An empty password is refused with a toast, and the package dialog never opens.
        enterPassword("");
        assertEquals("Please enter a valid password", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogGone("lock_packages"));

        clickRow(R.id.rv_menu, 1);
        // While no password is stored, the first valid entry becomes the lock password.
        enterPassword("1234");
        assertEquals("1234", prefs().getString("SP_VAR_PACKAGES_LOCK_PASSWORD", ""));
        LinearLayout packages = dialog("lock_packages").findViewById(R.id.list_packages);
        // The three packages load asynchronously; the child at index 1 stands for package 2, as
        // the stored flag shows.
        waitUntil(() -> packages.getChildCount() == 3);
        packages.getChildAt(1).performClick();
        assertTrue(prefs().getBoolean("SP_PACKAGE_LOCKED_2", false));
        dialog("lock_packages").findViewById(R.id.btn_close).performClick();
        idle();
        assertTrue(dialogGone("lock_packages"));

        clickRow(R.id.rv_menu, 1);
        // Once a password is set, a different one is refused.
        enterPassword("0000");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogGone("lock_packages"));
        clickRow(R.id.rv_menu, 1);
        enterPassword("1234");
        // The stored password still opens the package dialog.
        dialog("lock_packages");
    }

    @Test
    public void resetApplicationClearsEverythingAndOpensTheProfiles() {
        storeProfile();
        DataRepository.getInstance().addFavorite(new FavoriteItem(0, 101, "T", "", "", 2));
        prefs().edit().putString("SP_COMMENT_USER_NAME", "Jane").apply();
        open();
        clickRow(R.id.rv_menu, 2);
        // The reset runs only after the confirmation dialog's positive button is pressed.
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Every preference is removed, the comment name included, along with profiles and
        // favourites.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(store().getProfiles().isEmpty());
        assertFalse(DataRepository.getInstance().isFavorite(101, 2));
        started(ProfileActivity.class);
        // After starting the profile screen, settings finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshPackagesClearsTheProfilesAndFetchesThePackages() {
        storeProfile();
        open();
        clickRow(R.id.rv_menu, 3);
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(store().getProfiles().isEmpty());
        // The expected toast is read from resources, so the check holds in any language.
        waitForToast(activity.getString(R.string.txt_packages_updated_successfully));
    }

    @Test
    public void aUserDemandIsSentUnlessEmpty() {
        open();
        clickRow(R.id.rv_menu, 4);
        dialog("user_demand").findViewById(R.id.btn_send).performClick();
        // An empty demand only shows a toast, and the dialog stays open for the text.
        assertEquals(activity.getString(R.string.txt_demand_empty), ShadowToast.getTextOfLatestToast());
        View dialog = dialog("user_demand");
        ((EditText) dialog.findViewById(R.id.etxt_demand)).setText("More cartoons please");
        dialog.findViewById(R.id.btn_send).performClick();
        waitForToast("Your demand has been sent");
    }

    @Test
    public void profileEntriesOpenTheProfilesScreenInTheirMode() {
        // The stored user id is what the reset and edit entries pass on.
        prefs().edit().putInt("SP_USER_ID", 7).apply();
        open();
        clickRow(R.id.rv_menu, 5);
        assertEquals(1, started(ProfileActivity.class).getIntExtra("MODE", 0));
        clickRow(R.id.rv_menu, 6);
        Intent reset = started(ProfileActivity.class);
        assertEquals(2, reset.getIntExtra("MODE", 0));
        assertEquals(7, reset.getIntExtra("RESET_PASSWORD_USER_ID", 0));
        clickRow(R.id.rv_menu, 7);
        Intent edit = started(ProfileActivity.class);
        assertEquals(3, edit.getIntExtra("MODE", 0));
        assertEquals(7, edit.getIntExtra("USER_ID", 0));
    }

    @Test
    public void arabicIsStoredAndApplied() {
        open();
        // Row 8 is the language entry.
        clickRow(R.id.rv_menu, 8);
        dialog("language_fragment").findViewById(R.id.rbtn_arabic).performClick();
        idle();
        assertEquals("ar", prefs().getString("SP_APPLICATION_LANGUAGE", ""));
        // A new start reads the stored language, so the ninth row now shows its Arabic label
        // instead of "Language".
        open();
        assertEquals("اللغة", rows(R.id.rv_menu, 9).get(8));
    }
}
