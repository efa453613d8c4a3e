/*
 * Runs a TV profile screen that shows one frame at a time: a horizontal list of stored profiles, a
 * create/edit form, an avatar picker, a password prompt, a password-reset form, or a progress
 * frame. onStart reads the "MODE" intent extra and picks the first frame. Every click goes through
 * onClick, which calls the show* methods and the actions. Creating a profile first sends the code
 * or username/password to ApiClient and writes through ProfileStore only when the server accepts
 * it. Logging in sends the selected profile's credentials, copies the reply into shared
 * preferences and opens MasterActivity. The fields selectedProfile, mode, selectedAvatarKey,
 * loginWithActivation and userType carry state between these steps, so selectedProfile must be set
 * before any login, reset or edit step runs.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.error.ApiError;
import ps.intro.istargo.R;
import ps.intro.istariptv.ApiClient;
import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.ClockTicker;
import ps.intro.istariptv.data.ProfileStore;
import ps.intro.istariptv.data.model.ProfileItem;

public class ProfileActivityTV extends AppCompatActivity implements View.OnClickListener {

    // Variables and Objects
    private ProfilesAdapter profilesAdapter;
    /**
     * Backing list for ProfilesAdapter. After refreshProfiles it always ends with a synthetic "Add
     * Profile" item whose id is -1, and the view holder uses that id to tell the add button from a
     * real profile.
     */
    private List<ProfileItem> profiles;
    private RecyclerView profilesRecyclerView;
    /**
     * The first three are screen frames that the show* methods toggle. editAvatarButton opens the
     * avatar picker.
     */
    private FrameLayout profilesListFrame, createProfileFrame, loginFrame, editAvatarButton;
    private ImageView avatarImage, loginAvatarImage;
    private TextView loginProfileNameText;
    private EditText profileNameInput, profilePasswordInput, profileCodeInput, activationUsernameInput, activationPasswordInput;
    private EditText loginPasswordInput;
    private LinearLayout activationCodeLoginButton, userPasswordLoginButton;
    /**
     * Key of the avatar chosen in the picker or loaded for editing. Empty means none was chosen,
     * and saveProfile then stores "default". Keys must match the cases in getAvatarResource or the
     * stored avatar will not resolve.
     */
    private String selectedAvatarKey = "";
    private Button createProfileButton, cancelButton, loginButton, loginCancelButton;
    private RadioGroup userTypeGroup;
    private LinearLayout createProfileButtons;
    /**
     * Profile that login, reset and edit act on. It is set by a list click, by the fast login in
     * refreshProfiles, or by onStart in modes 2 and 3. Every method that reads it dereferences it
     * without a null check.
     */
    private ProfileItem selectedProfile;
    private FrameLayout forgotPasswordButton;

    /**
     * True after btn_user_password_login and false after btn_activation_code_login. createProfile
     * reads it to decide which inputs to validate and what request to send.
     */
    private boolean loginWithActivation = false;

    private LinearLayout progressFrame, avatarListFrame;
    private LinearLayout avatarOption1, avatarOption2, avatarOption3,
            avatarOption4, avatarOption5, avatarOption6,
            avatarOption7, avatarOption8, avatarOption9;
    private FrameLayout forgotPasswordFrame;
    private EditText forgotPasswordProfileCodeInput, newPasswordInput;
    private Button forgotPasswordOkButton, forgotPasswordCancelButton;
    private boolean pendingFlag = true;

    /**
     * Changed only by the RadioGroup listener set in onCreate, then copied into the saved profile.
     */
    private int userType = 1; // 2 when the regular user type is checked, else 1
    /**
     * Set from the "MODE" intent extra in onStart. A missing extra (-1) or any unlisted value
     * means the normal profile list. Modes 1 and 3 close the activity after a save or cancel, and
     * mode 2 closes it after a reset or cancel.
     */
    private int mode = -1; // 1-newProfile , 2-forgotPassword , 3-EditProfile

    // Methods
    public ProfileActivityTV() {

    }

    // Get Avatar Resource ID
    private int getAvatarResource(String key) {
        // Maps a stored avatar key to its drawable. Picker options 1 to 3 store "man", "woman" and
        // "kids", while options 4 to 9 store "avatar_4" to "avatar_9". "default" and "add" are
        // used for a profile with no chosen avatar and for the add button. Any other key,
        // including an empty one, falls through to -1.
        switch (key) {
            case "default": {
                return R.drawable.ic_person_black_24dp;
            }
            case "add": {
                return R.drawable.ic_add_black_24dp;
            }
            case "man": {
                return R.drawable.avatar_man;
            }
            case "woman": {
                return R.drawable.avatar_woman;
            }
            case "kids": {
                return R.drawable.avatar_kids;
            }
            case "avatar_4": {
                return R.drawable.avatar_caucasian;
            }
            case "avatar_5": {
                return R.drawable.avatar_female;
            }
            case "avatar_6": {
                return R.drawable.avatar_engineer;
            }
            case "avatar_7": {
                return R.drawable.avatar_asian;
            }
            case "avatar_8": {
                return R.drawable.avatar_african;
            }
            case "avatar_9": {
                return R.drawable.avatar_manager;
            }
        }
        return -1;
    }

    // Date and Clock
    private void initDateAndClock() {
        // Date
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // The date is formatted once, when onCreate runs, using the device's default locale with a
        // day/month/year pattern. Nothing else writes to txt_today.
        String date = format.format(new Date());
        TextView dateText = findViewById(R.id.txt_today);
        dateText.setText(date + "");
        // Clock
        final TextView clockView = findViewById(R.id.txt_clock);
        // ClockTicker calls onTick with the current time. Each tick rewrites the clock in 12-hour
        // "h:mm" form without AM/PM, so 14:05 shows as "2:05".
        new ClockTicker(this).start(new ClockTicker.ClockListener() {
            @Override
            public void onStart(Time time) {

            }

            @Override
            public void onTick(Time time) {
                    clockView.setText(DateFormat.format("h:mm", time.toMillis(true)).toString());
                }
            });
    }

    /**
     * Rebuilds the list shown by the adapter. In mode 1 the list was just cleared, so it holds
     * only the add button. Otherwise it is replaced with ProfileStore's profiles. With
     * checkFastLogin, a lone passwordless profile is logged into straight away. In every case the
     * add item is appended last and the adapter is told to redraw.
     */
    private void refreshProfiles(boolean checkFastLogin) {
        profiles.clear();
        if (mode == 1) {
            // new profile mode: the list only holds the add button
        } else {
            ProfileStore profileStore = new ProfileStore(ProfileActivityTV.this);
            // The field is rebound to the store's list, and the add item below is appended to that
            // list. The adapter reads the field on every call, so it picks up the new list.
            profiles = profileStore.getProfiles();
            // Quick login if only 1 profile no pass
            if (checkFastLogin) {
                // Fast login needs exactly one stored profile whose password is blank after
                // trimming. With two passwordless profiles, or one with a password, the list is
                // shown instead.
                if (profiles.size() == 1) {
                    if (profiles.get(0).password.trim().length() == 0) {
                        // showProfileLogin runs first so the login frame has the profile's name
                        // and avatar and an empty password field. activateLogin then switches to
                        // the progress frame and returns to this frame on failure.
                        selectedProfile = profiles.get(0);

                        // show profile login
                        showProfileLogin();
                        // login
                        activateLogin();
                    }
                }
            }
        }

        // add profile button
        ProfileItem addProfile = new ProfileItem();
        // The id -1 marks the add button for ProfileViewHolder.onClick, and the "add" key maps to
        // the plus icon in getAvatarResource.
        addProfile.id = -1;
        addProfile.name = "Add Profile";
        addProfile.avatar = "add";
        profiles.add(addProfile);
        profilesAdapter.notifyDataSetChanged();
    }

    /**
     * Logs in as selectedProfile. It checks the typed password if the profile has one, builds the
     * request from the profile's saved code or activation credentials, and hands any server reply
     * to storeActivationResponse. A wrong password or a network error returns to the login frame.
     */
    private void activateLogin() {
        // Progress
        showProgress();
        // The trimmed input must equal the stored password exactly. A profile whose password is
        // blank skips the check, so anything typed is ignored.
        String password = loginPasswordInput.getText().toString().trim();
        // check password
        if (selectedProfile.password.trim().length() > 0) {
            if (!password.equals(selectedProfile.password)) {
                Toast.makeText(ProfileActivityTV.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                showProfileLogin();
                return;
            }
        }

        // Check activation
        // android
        PackageInfo pInfo = null;
        // If the package lookup fails, app_ver stays empty and the request is still sent.
        String app_ver = "";
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            app_ver = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Setup POST params
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mode", "active");
            jsonObject.put("code", selectedProfile.code);

            // The fixed code that createProfile stores for username/password profiles identifies
            // them. For those profiles, mode is overwritten with "login" and the saved activation
            // user and pass are added. JSONObject.put replaces an existing key, so only one "mode"
            // is sent.
            if (selectedProfile.code.equals("0000000000")) {
                jsonObject.put("mode", "login");
                jsonObject.put("user", selectedProfile.activationUser);
                jsonObject.put("pass", selectedProfile.activationPass);
            }
            jsonObject.put("app_ver", app_ver);
            // The login request sends remember_me "true", while the verification request in
            // createProfile sends "false".
            jsonObject.put("remember_me", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Send request
        Log.i("ACTIVATION RES: ", jsonObject.optString("mode") + "");
        // Every reply that reaches onSuccess goes to storeActivationResponse whatever its status,
        // and that method decides what happens next. onError leaves selectedProfile set and shows
        // the login frame again.
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("ACTIVATION RES: ",  response.optInt("status") + "");
                storeActivationResponse(response);
            }

            @Override
            public void onError(ApiError error) {
                Toast.makeText(ProfileActivityTV.this, "Login failed, please try again later", Toast.LENGTH_SHORT).show();
                showProfileLogin();
            }
        };
        ApiClient.getInstance().send(jsonObject, callback);
    }

    /**
     * finish() removes this screen from the back stack, so pressing back in MasterActivity does
     * not return to the profile picker.
     */
    private void openMasterActivity() {
        Intent intent = new Intent(this, MasterActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each show* method hides all other frames and shows exactly one. A new frame must be hidden
     * in every one of these methods or two frames will overlap.
     */
    private void showAvatarList() {
        profilesListFrame.setVisibility(View.GONE);
        createProfileFrame.setVisibility(View.GONE);
        loginFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        forgotPasswordFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.VISIBLE);
    }

    /**
     * In edit mode (3) this fills the form from selectedProfile and relabels the button "Edit". In
     * other modes the inputs keep whatever they last held. That is why avatar picks and failed
     * requests can come back here without losing typed input.
     */
    private void showProfileForm() {
        if (mode == 3) {
            // edit mode
            // init avatar
            avatarImage.setImageResource(getAvatarResource(selectedProfile.avatar));
            selectedAvatarKey = selectedProfile.avatar;
            // init profile
            profileNameInput.setText(selectedProfile.name);
            profilePasswordInput.setText(selectedProfile.password);
            // RadioGroup.check fires the listener set in onCreate when the checked button changes,
            // and the listener updates userType to match the edited profile.
            userTypeGroup.check(selectedProfile.userType == 2 ? R.id.rbtn_user_type_regular : R.id.rbtn_user_type_kids);
            // init code
            profileCodeInput.setText(selectedProfile.code);
            // init activation username & password
            activationUsernameInput.setText(selectedProfile.activationUser);
            activationPasswordInput.setText(selectedProfile.activationPass);
            //
            createProfileButton.setText("Edit");
        }
        profilesListFrame.setVisibility(View.GONE);
        createProfileFrame.setVisibility(View.VISIBLE);
        loginFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.GONE);
        forgotPasswordFrame.setVisibility(View.GONE);
    }

    // General error
    private void showError(String error) {
        // Shows the server's message in a dialog titled with the txt_error string.
        AppUtils.showMessageDialog(
                this,
                getResources().getString(R.string.txt_error),
                error
        );
    }

    private void showForgotPasswordForm() {
        profilesListFrame.setVisibility(View.GONE);
        createProfileFrame.setVisibility(View.GONE);
        loginFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.GONE);
        forgotPasswordFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the login frame from selectedProfile and clears the password field so an earlier
     * attempt is not carried over. It is also the screen that failed logins and rejected statuses
     * fall back to.
     */
    private void showProfileLogin() {
        // init name
        loginProfileNameText.setText(selectedProfile.name);
        // init avatar
        loginAvatarImage.setImageResource(getAvatarResource(selectedProfile.avatar));
        // reset password
        loginPasswordInput.setText("");
        //
        profilesListFrame.setVisibility(View.GONE);
        createProfileFrame.setVisibility(View.GONE);
        loginFrame.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        forgotPasswordFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.GONE);
    }

    private void showProfileList() {
        profilesListFrame.setVisibility(View.VISIBLE);
        createProfileFrame.setVisibility(View.GONE);
        loginFrame.setVisibility(View.GONE);
        forgotPasswordFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.GONE);
    }

    /**
     * Shown while a request is pending. Each callback must switch to another frame or leave the
     * activity, or this frame stays up.
     */
    private void showProgress() {
        profilesListFrame.setVisibility(View.GONE);
        createProfileFrame.setVisibility(View.GONE);
        loginFrame.setVisibility(View.GONE);
        forgotPasswordFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.VISIBLE);
    }

    /**
     * For most profiles the typed code must match the profile's own code. For username/password
     * profiles it must match the activation password. A mismatch returns silently and leaves the
     * reset form on screen.
     */
    private void resetPassword() {
        String code, newPassword;
        code = forgotPasswordProfileCodeInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();
        // profile code check; user/password profiles all share one fixed code, so theirs is the
        // activation password
        if (!code.equals(selectedProfile.code.equals("0000000000") ? selectedProfile.activationPass : selectedProfile.code)) {
            // No toast is shown here, so a wrong code gives no feedback on screen.
            return;
        }
        // An empty new password is accepted. Because activateLogin skips the check for a blank
        // password, the profile will then log in without one.
        ProfileStore profilesStore = new ProfileStore(ProfileActivityTV.this);
        profilesStore.updatePassword(selectedProfile.id, newPassword);
        // The in-memory copy is updated too, so the login frame that follows checks against the
        // new password without reloading from the store.
        selectedProfile.password = newPassword;
        Toast.makeText(ProfileActivityTV.this, "Profile password has been updated successfully", Toast.LENGTH_SHORT).show();
        // Mode 2 was opened only to show this form, so it closes the activity. Otherwise the user
        // returns to the login prompt for the same profile.
        if (mode == 2) {
            finish();
        } else {
            showProfileLogin();
        }
    }

    /**
     * Validates the form and asks the server to verify the credentials before anything is saved.
     * For example, in username/password mode with user "a" and pass "b", it sends mode "login",
     * the fixed code, user "a", pass "b" and remember_me "false". In code mode it sends mode
     * "active" and the typed code.
     */
    private void createProfile() {
        if (profileNameInput.getText().toString().trim().length() == 0) {
            Toast.makeText(ProfileActivityTV.this, "Enter your profile name please", Toast.LENGTH_SHORT).show();
            return;
        }

        String code;

        if (loginWithActivation) {
            code = "0000000000";
        } else {
            code = profileCodeInput.getText().toString().trim();
        }
        String username = activationUsernameInput.getText().toString().trim();
        String password = activationPasswordInput.getText().toString().trim();

        // Checks run in this order: the code in code mode, or the username and then the password
        // in username/password mode. The first failure shows a toast and keeps the form on screen.
        if (!loginWithActivation && code.length() == 0) {
            Toast.makeText(this, "Please enter the activation code", Toast.LENGTH_SHORT).show();
            return;
        }

        if (loginWithActivation && username.length() == 0) {
            Toast.makeText(this, "Please enter the activation username", Toast.LENGTH_SHORT).show();
            return;
        }

        if (loginWithActivation && password.length() == 0) {
            Toast.makeText(this, "Please enter the activation password", Toast.LENGTH_SHORT).show();
            return;
        }

        // Progress
        showProgress();

        // Check Code
        // android
        PackageInfo pInfo = null;
        String app_ver = "";
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            app_ver = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Setup POST params
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mode", "active");
            jsonObject.put("code", code);

            if (loginWithActivation) {
                jsonObject.put("mode", "login");
                jsonObject.put("user", username);
                jsonObject.put("pass", password);
            }
            jsonObject.put("app_ver", app_ver);
            jsonObject.put("remember_me", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A local that is never reassigned, so the anonymous callback can capture it. username and
        // password are already effectively final.
        String finalCode = code;
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int statusCode = response.getInt("status");
                    // Only statuses 100 and 101 count as accepted. Any other status, or a "status"
                    // that is missing or not an int, returns to the form with the inputs intact.
                    if (statusCode == 100 || statusCode == 101) {
                        saveProfile(finalCode, username, password);
                    } else {
                        Toast.makeText(ProfileActivityTV.this, "Wrong activation code", Toast.LENGTH_SHORT).show();
                        showProfileForm();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProfileForm();
                }
            }

            @Override
            public void onError(ApiError error) {
                Toast.makeText(ProfileActivityTV.this, "Failed to verify the activation code, please try again later", Toast.LENGTH_SHORT).show();
                showProfileForm();
            }
        };

        ApiClient.getInstance().send(jsonObject, callback);
    }

    /**
     * Builds a ProfileItem from the form plus the verified credentials. In edit mode it reuses
     * selectedProfile's id so the store updates that row. Otherwise the id is 0 and addProfile
     * inserts a new one. A returned id of 0 is treated as failure.
     */
    private void saveProfile(String code, String username, String password) {
        // get avatar key
        String avatarKey = "default";
        if (selectedAvatarKey.length() != 0) {
            avatarKey = selectedAvatarKey;
        }
        String name, pass;
        name = profileNameInput.getText().toString().trim();
        pass = profilePasswordInput.getText().toString().trim();
        // The inputs are read again here, after the server replies, so the empty-name check is
        // repeated.
        if (name.length() == 0) {
            Toast.makeText(ProfileActivityTV.this, "Enter your profile name please", Toast.LENGTH_SHORT).show();
            return;
        }
        ProfileItem profileItem = new ProfileItem();
        if (mode == 3) {
            profileItem.id = selectedProfile.id;
        } else {
            profileItem.id = 0;
        }
        // For username/password profiles this is the fixed code, and the activation user and pass
        // stored alongside are what activateLogin sends later.
        profileItem.code = code;
        profileItem.activationUser = username;
        profileItem.activationPass = password;
        profileItem.name = name;
        profileItem.password = pass;
        profileItem.avatar = avatarKey;
        profileItem.userType = userType;
        int profileId = 0;
        String done = "";
        if (mode == 3) {
            ProfileStore db = new ProfileStore(ProfileActivityTV.this);
            profileId = db.updateProfile(profileItem);

            done = "Profile has been edited successfully";
        } else {
            ProfileStore db = new ProfileStore(ProfileActivityTV.this);
            profileId = db.addProfile(profileItem);

            done = "Profile has been created successfully";
        }

        Toast.makeText(ProfileActivityTV.this, done, Toast.LENGTH_SHORT).show();

        // In list mode the list is reloaded without fast login, so the new profile appears in the
        // list instead of being logged into.
        if (profileId != 0) {
            if (mode == 1 || mode == 3) {
                // close activity
                finish();
            }
            refreshProfiles(false);
            showProfileList();
        } else {
            Toast.makeText(ProfileActivityTV.this, "Failed to create profile", Toast.LENGTH_SHORT).show();
            showProfileForm();
        }
    }

    /**
     * Copies the login reply into shared preferences under SP_ keys, records the profile id, and
     * then either opens MasterActivity or shows the error. getString throws JSONException on a
     * missing key and lands in the catch, where it is only logged. Any keys written before that
     * point stay written.
     */
    private void storeActivationResponse(JSONObject response) {
        try {
            // status
            int statusCode = response.getInt("status");
            // message
            String message = "";
            message += response.getString("message");

            // store server response to SP
            AppUtils.getPreferences(this).edit().putString("SP_VAR_ACTIVATION_USERNAME", response.getString("username")).apply();
            AppUtils.getPreferences(this).edit().putString("SP_VAR_ACTIVATION_PASSWORD", response.getString("password")).apply();
            AppUtils.getPreferences(this).edit().putString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", response.getString("expire")).apply();
            AppUtils.getPreferences(this).edit().putString("SP_VAR_ACTIVATION_CODE_ID", response.getString("code_id")).apply();
            AppUtils.getPreferences(this).edit().putString("SP_VAR_APP_UPDATE_URL", response.getString("update_url")).apply();
            AppUtils.getPreferences(this).edit().putString("SP_VAR_APP_APK_URL", response.getString("apk_page")).apply();
            AppUtils.getPreferences(this).edit().putString("SP_VAR_FORCE_UPDATE_CONTENT", response.getString("force_update")).apply();
            AppUtils.getPreferences(this).edit().putString("SP_VAR_VIDEO_HOST", response.getString("host")).apply();
            AppUtils.getPreferences(this).edit().putString("SP_USER_AGENT", response.getString("user_agent")).apply();
            //
            AppUtils.getPreferences(this).edit().putString("SP_OSD_MESSAGE", response.getString("osd_msg")).apply();
            AppUtils.getPreferences(this).edit().putString("SP_OSD_MESSAGE_GLOBAL", response.getString("osd_msg_global")).apply();
            //
            AppUtils.getPreferences(this).edit().putString("SP_USER_AGENT", response.getString("user_agent")).apply();

            // profile id
            AppUtils.getPreferences(this).edit().putInt("SP_USER_ID", selectedProfile.id).apply();

            // Statuses 100 and 101 are handled the same way: both store the profile's code and
            // continue. Any other status shows the server message over the login frame.
            if (statusCode == 100) {
                // store activation code
                AppUtils.getPreferences(this).edit().putString("SP_VAR_ACTIVATION_CODE", selectedProfile.code).apply();
            } else if (statusCode == 101) {
                // store activation code
                AppUtils.getPreferences(this).edit().putString("SP_VAR_ACTIVATION_CODE", selectedProfile.code).apply();
            } else {
                // Show error message:
                showProfileLogin();
                showError(message);
                return;
            }

            // open master activity
            openMasterActivity();
        } catch (Exception e) {
            Log.e("VERIFY_USER", e.getMessage() + "");
        }
    }

    /**
     * Handles every button on the screen. Avatar options return to the form with a new key and
     * preview. The two login-type buttons switch which inputs are shown and set
     * loginWithActivation. Cancel buttons close the activity in modes 1 and 3, or return to the
     * list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_1: {
                // showProfileForm runs before the key is set because in edit mode it resets
                // selectedAvatarKey to the stored avatar. This order lets the new pick win.
                showProfileForm();
                selectedAvatarKey = "man";
                avatarImage.setImageResource(R.drawable.avatar_man);
                break;
            }
            case R.id.avatar_2: {
                showProfileForm();
                selectedAvatarKey = "woman";
                avatarImage.setImageResource(R.drawable.avatar_woman);
                break;
            }
            case R.id.avatar_3: {
                showProfileForm();
                selectedAvatarKey = "kids";
                avatarImage.setImageResource(R.drawable.avatar_kids);
                break;
            }
            case R.id.avatar_4: {
                showProfileForm();
                selectedAvatarKey = "avatar_4";
                avatarImage.setImageResource(R.drawable.avatar_caucasian);
                break;
            }
            case R.id.avatar_5: {
                showProfileForm();
                selectedAvatarKey = "avatar_5";
                avatarImage.setImageResource(R.drawable.avatar_female);
                break;
            }
            case R.id.avatar_6: {
                showProfileForm();
                selectedAvatarKey = "avatar_6";
                avatarImage.setImageResource(R.drawable.avatar_engineer);
                break;
            }
            case R.id.avatar_7: {
                showProfileForm();
                selectedAvatarKey = "avatar_7";
                avatarImage.setImageResource(R.drawable.avatar_asian);
                break;
            }
            case R.id.avatar_8: {
                showProfileForm();
                selectedAvatarKey = "avatar_8";
                avatarImage.setImageResource(R.drawable.avatar_african);
                break;
            }
            case R.id.avatar_9: {
                showProfileForm();
                selectedAvatarKey = "avatar_9";
                avatarImage.setImageResource(R.drawable.avatar_manager);
                break;
            }
            // Code mode shows the code input and hides the activation username and password. Both
            // login-type buttons also reveal the name, password and action buttons.
            case R.id.btn_activation_code_login: {
                loginWithActivation = false;
                profileCodeInput.setVisibility(View.VISIBLE);
                activationUsernameInput.setVisibility(View.GONE);
                activationPasswordInput.setVisibility(View.GONE);
                profileNameInput.setVisibility(View.VISIBLE);
                profilePasswordInput.setVisibility(View.VISIBLE);
                createProfileButtons.setVisibility(View.VISIBLE);
                break;
            }
            // In modes 1 and 3 cancel closes the activity. In list mode it goes back to the
            // profile list.
            case R.id.btn_cancel: {
                if (mode == 3 || mode == 1) {
                    finish();
                    return;
                } else {
                    showProfileList();
                    return;
                }
            }
            case R.id.btn_user_password_login: {
                loginWithActivation = true;
                profileCodeInput.setVisibility(View.GONE);
                activationUsernameInput.setVisibility(View.VISIBLE);
                activationPasswordInput.setVisibility(View.VISIBLE);
                profileNameInput.setVisibility(View.VISIBLE);
                profilePasswordInput.setVisibility(View.VISIBLE);
                createProfileButtons.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btn_edit_avatar: {
                showAvatarList();
                break;
            }
            case R.id.btn_create_profile: {
                createProfile();
                break;
            }
            case R.id.btn_login: {
                activateLogin();
                break;
            }
            case R.id.btn_forgot_password: {
                showForgotPasswordForm();
                break;
            }
            case R.id.btn_forgot_password_ok: {
                resetPassword();
                break;
            }
            // Mode 2 has no login frame to return to, so cancelling closes the activity. Otherwise
            // it goes back to the login prompt for selectedProfile.
            case R.id.btn_forgot_password_cancel: {
                if (mode == 2) {
                    finish();
                } else {
                    showProfileLogin();
                }
                break;
            }
            case R.id.btn_login_cancel: {
                if (mode == 3 || mode == 1) {
                    finish();
                    return;
                } else {
                    showProfileList();
                    return;
                }
            }
        }
    }

    /**
     * Looks up views and attaches listeners only. The list starts empty and is filled by onStart.
     * AppUtils.init runs before anything else here uses AppUtils.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init general utils
        AppUtils.init(this.getBaseContext());

        setContentView(R.layout.activity_profile);

        // Date and Clock
        initDateAndClock();

        // Create profile frame
        createProfileFrame = findViewById(R.id.frame_create_profile);
        editAvatarButton = findViewById(R.id.btn_edit_avatar);
        avatarImage = findViewById(R.id.img_avatar);
        profileNameInput = findViewById(R.id.etxt_profile_name);
        profilePasswordInput = findViewById(R.id.etxt_profile_password);
        profileCodeInput = findViewById(R.id.etxt_profile_code);
        activationUsernameInput = findViewById(R.id.etxt_profile_activation_username);
        activationPasswordInput = findViewById(R.id.etxt_profile_activation_password);
        createProfileButtons = findViewById(R.id.frame_create_profile_buttons);
        userTypeGroup = findViewById(R.id.rbtng_user_type);
        createProfileButton = findViewById(R.id.btn_create_profile);
        cancelButton = findViewById(R.id.btn_cancel);

        // set listeners
        userTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtn_user_type_regular) {
                    userType = 2;
                } else {
                    userType = 1;
                }
            }
        });

        editAvatarButton.setOnClickListener(this);
        createProfileButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Profiles List frame
        profilesListFrame = findViewById(R.id.frame_profiles_list);
        profilesRecyclerView = findViewById(R.id.rv_profiles);
        // Profiles are laid out in a single horizontal row.
        profilesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The list must exist before the adapter is attached, because getItemCount reads it.
        profiles = new ArrayList<>();
        profilesAdapter = new ProfilesAdapter();
        profilesRecyclerView.setAdapter(profilesAdapter);

        // Profile Login
        loginFrame = findViewById(R.id.frame_profile_login);
        loginAvatarImage = findViewById(R.id.img_login_avatar);
        loginPasswordInput = findViewById(R.id.etxt_login_password);
        loginButton = findViewById(R.id.btn_login);
        loginCancelButton = findViewById(R.id.btn_login_cancel);
        loginProfileNameText = findViewById(R.id.txt_profile_name);
        forgotPasswordButton = findViewById(R.id.btn_forgot_password);
        // listeners
        loginButton.setOnClickListener(this);
        loginCancelButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);

        progressFrame = findViewById(R.id.frame_progress);

        // Avatars List
        avatarListFrame = findViewById(R.id.frame_avatar_list);
        avatarOption1 = findViewById(R.id.avatar_1);
        avatarOption2 = findViewById(R.id.avatar_2);
        avatarOption3 = findViewById(R.id.avatar_3);
        avatarOption4 = findViewById(R.id.avatar_4);
        avatarOption5 = findViewById(R.id.avatar_5);
        avatarOption6 = findViewById(R.id.avatar_6);
        avatarOption7 = findViewById(R.id.avatar_7);
        avatarOption8 = findViewById(R.id.avatar_8);
        avatarOption9 = findViewById(R.id.avatar_9);
        // listeners
        avatarOption1.setOnClickListener(this);
        avatarOption2.setOnClickListener(this);
        avatarOption3.setOnClickListener(this);
        avatarOption4.setOnClickListener(this);
        avatarOption5.setOnClickListener(this);
        avatarOption6.setOnClickListener(this);
        avatarOption7.setOnClickListener(this);
        avatarOption8.setOnClickListener(this);
        avatarOption9.setOnClickListener(this);

        activationCodeLoginButton = findViewById(R.id.btn_activation_code_login);
        userPasswordLoginButton = findViewById(R.id.btn_user_password_login);
        activationCodeLoginButton.setOnClickListener(this);
        userPasswordLoginButton.setOnClickListener(this);

        // Forgot Password frame:
        forgotPasswordFrame = findViewById(R.id.frame_forgot_password);
        forgotPasswordProfileCodeInput = findViewById(R.id.etxt_forgot_password_profile_code);
        newPasswordInput = findViewById(R.id.etxt_forgot_password_new_password);
        forgotPasswordOkButton = findViewById(R.id.btn_forgot_password_ok);
        forgotPasswordCancelButton = findViewById(R.id.btn_forgot_password_cancel);
        forgotPasswordOkButton.setOnClickListener(this);
        forgotPasswordCancelButton.setOnClickListener(this);
    }

    /**
     * Runs on every start, including a return from another activity, so the chosen mode is applied
     * again each time. In list mode that means the list is reloaded and the fast-login check runs
     * again.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // get mode
        mode = getIntent().getIntExtra("MODE", -1);
        switch (mode) {
            case 1: {
                refreshProfiles(false);
                break;
            }
            case 2: {
                // showForgotPassword
                ProfileStore profileStore = new ProfileStore(ProfileActivityTV.this);
                // The profile to reset comes from RESET_PASSWORD_USER_ID, which defaults to -1 if
                // the extra is missing.
                selectedProfile = profileStore.getProfile(getIntent().getIntExtra("RESET_PASSWORD_USER_ID", -1));
                showForgotPasswordForm();
                break;
            }
            case 3: {
                // get selected profile to edit
                ProfileStore profileStore = new ProfileStore(ProfileActivityTV.this);
                int userId = getIntent().getIntExtra("USER_ID", -1);
                selectedProfile = profileStore.getProfile(userId);

                // set data
                showProfileForm();
                break;
            }
            default: {
                // Fast login is tried unless the intent carries IS_RESTARTED set to true.
                refreshProfiles(!getIntent().getBooleanExtra("IS_RESTARTED", false));
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Profiles Adapter
    private class ProfilesAdapter extends RecyclerView.Adapter<ProfileViewHolder> {

        @Override
        public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates list_item_profile without attaching it to the parent. RecyclerView attaches
            // the view itself.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_profile, parent, false);
            return new ProfileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProfileViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // The count includes the trailing add button.
            return profiles.size();
        }
    }

    // Profile View Holder
    private class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The adapter position captured at bind time, which onClick uses to index profiles.
         * Holders are reused, so bind must overwrite it every time.
         */
        private int position;
        private LinearLayout itemLayout;
        private ImageView avatarImage;
        private TextView nameText;

        public ProfileViewHolder(View itemView) {
            super(itemView);

            // init views
            itemLayout = itemView.findViewById(R.id.holder);
            avatarImage = itemView.findViewById(R.id.img_profile_avatar);
            nameText = itemView.findViewById(R.id.txt_profile_name);

            // set listeners
            itemLayout.setOnClickListener(this);
        }

        private void bind(int pos) {
            position = pos;

            ProfileItem profileItem = profiles.get(position);
            nameText.setText(profileItem.name + "");
            // Unknown avatar keys give -1 here, the same as in getAvatarResource.
            avatarImage.setImageResource(getAvatarResource(profileItem.avatar));
        }

        @Override
        public void onClick(View v) {
            // The add item (id -1) opens the create form in the current mode. A real profile
            // becomes selectedProfile and is logged into straight away when its password is blank,
            // or shows the password prompt otherwise.
            if (v.getId() == R.id.holder) {
                if (profiles.get(position).id == -1) {
                    // add profile
                    showProfileForm();
                } else {
                    // open profile
                    selectedProfile = profiles.get(position);

                    if (selectedProfile.password.trim().length() == 0) {
                        // login
                        activateLogin();
                    } else {
                        showProfileLogin();
                    }
                }
            }
        }
    }
}
