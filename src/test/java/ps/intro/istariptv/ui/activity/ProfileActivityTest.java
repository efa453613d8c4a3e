/*
 * Covers the profile screen in its phone and TV variants against the profiles in ProfileStore. It
 * checks the list with its add tile, the automatic login of a lone profile without a password,
 * creation that the portal must approve, form validation, avatar choice, password login, password
 * reset and the modes that Settings opens. The fake portal refuses activation, so a login that
 * passes the local checks ends in an "Activation refused" dialog and never starts another
 * activity.
 */
package ps.intro.istariptv.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppTestCase;
import ps.intro.istariptv.data.ProfileStore;
import ps.intro.istariptv.data.model.ProfileItem;

public class ProfileActivityTest extends AppTestCase {

    /**
     * Builds an unsaved profile; only name, password and code are set.
     */
    private static ProfileItem profile(String name, String password, String code) {
        ProfileItem profile = new ProfileItem();
        profile.name = name;
        profile.password = password;
        profile.code = code;
        return profile;
    }

    private static int addProfile(String name, String password, String code) {
        return store().addProfile(profile(name, password, code));
    }

    private static int addUserProfile(String name, String password, String activationPass) {
        // Such profiles get a fixed code of ten zeros plus activation credentials. The reset test
        // shows that typing this code does not pass for them; their reset is checked against
        // activationPass.
        ProfileItem profile = profile(name, password, "0000000000");
        profile.activationUser = name;
        profile.activationPass = activationPass;
        return store().addProfile(profile);
    }

    private static ProfileStore store() {
        // A new store over the application each time; every instance sees the same stored profiles
        // that the activity reads.
        return new ProfileStore(RuntimeEnvironment.getApplication());
    }

    private void open(Intent intent) {
        start(ProfileActivity.class, intent);
    }

    private static Intent mode(int mode, String idExtra, int id) {
        // MODE goes together with the id under the extra name that mode reads: USER_ID or
        // RESET_PASSWORD_USER_ID.
        return new Intent().putExtra("MODE", mode).putExtra(idExtra, id);
    }

    @Test
    public void listsTheStoredProfilesAndTheAddTile() {
        addProfile("Dad", "1234", "111");
        addProfile("Kid", "", "222");
        open(null);
        // The add tile always comes after the stored profiles.
        assertEquals(asList("Dad", "Kid", "Add profile"), rows(R.id.rv_profiles, 3));
        assertTrue(shown(R.id.frame_profiles_list));
    }

    @Test
    public void aSinglePasswordlessProfileLogsInByItselfAndShowsTheRefusal() {
        addProfile("Solo", "", "111");
        // A single profile with an empty password logs in without a tap, so the portal's refusal
        // shows at once.
        open(null);
        assertTrue(message(waitForDialog()).startsWith("Activation refused"));
        assertTrue(shown(R.id.frame_profile_login));
        // After the refusal no other activity is started, and the screen stays on the login frame.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNewProfileIsCheckedByThePortalAndNotStoredWhenRefused() {
        open(null);
        // With no profiles stored, row 0 is the add tile.
        clickRow(R.id.rv_profiles, 0);
        assertTrue(shown(R.id.frame_create_profile));
        type(R.id.etxt_profile_name, "Mum");
        type(R.id.etxt_profile_code, "123456");
        click(R.id.btn_create_profile);
        // The portal refused the code, so the form stays open and nothing is stored.
        waitForToast("Wrong activation code");
        assertTrue(shown(R.id.frame_create_profile));
        assertTrue(store().getProfiles().isEmpty());
    }

    @Test
    public void theProfileFormRefusesEachEmptyField() {
        open(null);
        clickRow(R.id.rv_profiles, 0);
        // Fields are checked in order, name and then code; each refusal shows its own toast and
        // keeps the form.
        click(R.id.btn_create_profile);
        waitForToast("Enter your profile name please");
        type(R.id.etxt_profile_name, "Mum");
        click(R.id.btn_create_profile);
        waitForToast("Please enter the activation code");
        // Switching to username and password login hides the code field and asks for username and
        // then password instead.
        click(R.id.btn_user_password_login);
        assertFalse(shown(R.id.etxt_profile_code));
        click(R.id.btn_create_profile);
        waitForToast("Please enter the activation username");
        type(R.id.etxt_profile_activation_username, "user");
        click(R.id.btn_create_profile);
        waitForToast("Please enter the activation password");
        assertTrue(shown(R.id.frame_create_profile));
    }

    @Test
    public void aPickedAvatarShowsOnTheForm() {
        open(null);
        clickRow(R.id.rv_profiles, 0);
        click(R.id.btn_edit_avatar);
        assertTrue(shown(R.id.frame_avatar_list));
        // The second avatar tile maps to the avatar_woman drawable.
        click(R.id.avatar_2);
        assertTrue(shown(R.id.frame_create_profile));
        ImageView avatar = (ImageView) view(R.id.img_avatar);
        assertEquals(R.drawable.avatar_woman, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loginChecksThePasswordThenAsksThePortal() {
        addProfile("Dad", "1234", "111");
        addProfile("Kid", "", "222");
        open(null);
        // Row 0 is Dad, who has a password, so the login frame opens instead of logging in.
        clickRow(R.id.rv_profiles, 0);
        assertEquals("Dad", text(R.id.txt_profile_name));
        type(R.id.etxt_login_password, "0000");
        click(R.id.btn_login);
        // A wrong password stays on the login frame and never reaches the portal.
        waitForToast("Wrong Password");
        assertTrue(shown(R.id.frame_profile_login));
        type(R.id.etxt_login_password, "1234");
        click(R.id.btn_login);
        // The right password goes on to the portal, which refuses it.
        assertTrue(message(waitForDialog()).startsWith("Activation refused"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordStoresTheNewOneOnlyWhenTheCodeMatches() {
        addProfile("Dad", "1234", "111");
        addProfile("Kid", "", "222");
        open(null);
        clickRow(R.id.rv_profiles, 0);
        click(R.id.btn_forgot_password);
        assertTrue(shown(R.id.frame_forgot_password));
        type(R.id.etxt_forgot_password_profile_code, "999");
        type(R.id.etxt_forgot_password_new_password, "4321");
        // A wrong profile code leaves the stored password as it was.
        click(R.id.btn_forgot_password_ok);
        assertEquals("1234", store().getProfiles().get(0).password);
        type(R.id.etxt_forgot_password_profile_code, "111");
        click(R.id.btn_forgot_password_ok);
        waitForToast("Profile password has been updated successfully");
        // Only the matching code stores the new password, and the screen returns to login.
        assertEquals("4321", store().getProfiles().get(0).password);
        assertTrue(shown(R.id.frame_profile_login));
    }

    @Test
    public void aUserPasswordProfileResetsWithItsActivationPasswordAndAlone() {
        for (Class<? extends Activity> screen : asList(ProfileActivity.class, ProfileActivityTV.class)) {
            // Cleared each round because the previous round's profiles are still stored.
            store().clearProfiles();
            int dad = addUserProfile("Dad", "1234", "secret");
            int mum = addUserProfile("Mum", "5678", "other");
            start(screen, mode(2, "RESET_PASSWORD_USER_ID", dad));
            type(R.id.etxt_forgot_password_new_password, "4321");
            // The ten-zero code stored with the profile is refused for this kind of profile.
            type(R.id.etxt_forgot_password_profile_code, "0000000000");
            click(R.id.btn_forgot_password_ok);
            assertEquals("1234", store().getProfile(dad).password);
            // The activation password is accepted instead.
            type(R.id.etxt_forgot_password_profile_code, "secret");
            click(R.id.btn_forgot_password_ok);
            assertEquals("4321", store().getProfile(dad).password);
            // Only the chosen profile changes; the other profile keeps its password.
            assertEquals("5678", store().getProfile(mum).password);
        }
    }

    @Test
    public void settingsModesOpenTheirForms() {
        ProfileItem profile = profile("Dad", "1234", "111");
        // userType 2 is shown checked as the regular radio button below.
        profile.userType = 2;
        int id = store().addProfile(profile);
        open(mode(1, "USER_ID", -1));
        // Mode 1 with id -1 shows only the add tile, hiding the stored profile.
        assertEquals(asList("Add profile"), rows(R.id.rv_profiles, 1));
        open(mode(2, "RESET_PASSWORD_USER_ID", id));
        assertTrue(shown(R.id.frame_forgot_password));
        for (Class<? extends Activity> screen : asList(ProfileActivity.class, ProfileActivityTV.class)) {
            // Mode 3 fills the form from the stored profile, and both screens label the button
            // Edit.
            start(screen, mode(3, "USER_ID", id));
            assertTrue(shown(R.id.frame_create_profile));
            assertEquals("Dad", text(R.id.etxt_profile_name));
            assertEquals("1234", text(R.id.etxt_profile_password));
            assertTrue(((RadioButton) view(R.id.rbtn_user_type_regular)).isChecked());
            assertEquals("Edit", text(R.id.btn_create_profile));
        }
    }

    @Test
    public void theTvLauncherSharesTheStoreAndTheLogin() {
        addProfile("Solo", "", "111");
        start(ProfileActivityTV.class, null);
        assertTrue(message(waitForDialog()).startsWith("Activation refused"));
        // The TV screen labels its add tile "Add Profile", unlike "Add profile" on the phone
        // screen.
        assertEquals(asList("Solo", "Add Profile"), rows(R.id.rv_profiles, 2));
    }
}
