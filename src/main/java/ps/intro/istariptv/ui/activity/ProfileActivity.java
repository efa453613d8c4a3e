/*
 * Runs the profile picker screen. One layout holds six frames (profile list, create/edit form,
 * password login, avatar picker, forgot-password form and a progress spinner), and each show*
 * method makes exactly one of them visible. onStart reads the MODE extra to choose the first
 * frame; after that, clicks from list tiles and from onClick move between frames. Creating or
 * logging into a profile sends the activation code, or a username and password, to ApiClient. Only
 * an accepted status stores the profile in ProfileStore, or writes the reply into shared
 * preferences and opens MasterActivity. Most methods share the mode and selectedProfile fields.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.ApiClient;
import ps.intro.istariptv.ClockTicker;
import ps.intro.istariptv.data.ProfileStore;
import ps.intro.istariptv.data.model.ProfileItem;

/**
 * One onClick handles every button and avatar option registered in onCreate and dispatches on the
 * view id; list tiles use their own holder listener.
 */
public class ProfileActivity extends AppCompatActivity
        implements View.OnClickListener {

    private LinearLayout createButtons;
    private Button createButton;
    private Button cancelButton;
    private EditText profileNameInput;
    private FrameLayout editAvatarButton;
    private ImageView avatarImage;
    /**
     * Empty means no avatar has been picked yet; saveProfile then stores "default", which
     * avatarDrawableFor maps to the generic person icon.
     */
    private String avatarKey = "";
    private FrameLayout profilesFrame;
    private RecyclerView profilesList;
    /**
     * After loadProfiles the last entry is always the add tile, with id -1 and avatar "add". The
     * adapter and holders read this field directly, so replacing the list object keeps them in
     * step.
     */
    private List<ProfileItem> profiles;
    private ProfileAdapter profilesAdapter;
    private FrameLayout loginFrame;
    private ImageView loginAvatar;
    private EditText loginPassword;
    private Button loginButton;
    private Button loginCancelButton;
    private TextView loginProfileName;
    private FrameLayout forgotPasswordButton;
    private LinearLayout progressFrame;
    private LinearLayout avatarListFrame;
    private LinearLayout avatar1Option;
    private LinearLayout avatar2Option;
    private LinearLayout avatar3Option;
    private LinearLayout avatar4Option;
    private LinearLayout avatar5Option;
    private LinearLayout avatar6Option;
    private LinearLayout avatar7Option;
    private LinearLayout avatar8Option;
    private LinearLayout avatar9Option;
    private LinearLayout activationCodeLoginButton;
    private LinearLayout userPasswordLoginButton;
    private FrameLayout forgotPasswordFrame;
    private EditText forgotProfileCodeInput;
    private EditText forgotNewPasswordInput;
    private Button forgotOkButton;
    private Button forgotCancelButton;
    /**
     * Null until a list tile is tapped, auto-login picks the only profile, or onStart loads one
     * for mode 2 or 3. login, resetPassword, showProfileLogin, saveActivationData, and
     * showProfileForm in mode 3, all read it.
     */
    private ProfileItem selectedProfile;
    private FrameLayout createProfileFrame;
    private EditText profilePasswordInput;
    private EditText profileCodeInput;

    private EditText activationUserInput;
    private EditText activationPassInput;

    private RadioGroup userTypeGroup;
    /**
     * True after the username/password option is chosen. createProfile then sends the fixed code
     * "0000000000" with the typed credentials instead of a typed activation code.
     */
    private boolean activationMode           = false;
    /**
     * 1 unless the regular radio button is checked, which gives 2; showProfileForm maps 2 back to
     * the regular button and any other value to the kids button.
     */
    private int     userType                 = 1;

    /**
     * Set from the MODE extra in onStart. -1 is the normal list. 1 shows only the add tile and
     * finishes after save or cancel. 2 opens the reset form for one profile and finishes after it.
     * 3 edits one profile and finishes after save or cancel.
     */
    private int     mode                     = -1;

    private boolean showInitial = true;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        AppUtils.init(getBaseContext());

        setContentView(R.layout.activity_profile);
        // The layout must already be set, because setupClock looks up the date and clock views.
        setupClock();

        createProfileFrame = findViewById(R.id.frame_create_profile);
        editAvatarButton = findViewById(R.id.btn_edit_avatar);
        avatarImage = findViewById(R.id.img_avatar);
        profileNameInput = findViewById(R.id.etxt_profile_name);
        profilePasswordInput = findViewById(R.id.etxt_profile_password);
        profileCodeInput = findViewById(R.id.etxt_profile_code);

        activationUserInput = findViewById(R.id.etxt_profile_activation_username);
        activationPassInput = findViewById(R.id.etxt_profile_activation_password);
        createButtons = findViewById(R.id.frame_create_profile_buttons);
        userTypeGroup = findViewById(R.id.rbtng_user_type);
        createButton = findViewById(R.id.btn_create_profile);
        cancelButton = findViewById(R.id.btn_cancel);

        userTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any checked id other than the regular button counts as 1; for example, checking
                // the kids button gives userType 1.
                userType = checkedId == R.id.rbtn_user_type_regular ? 2 : 1;
            }
        });

        editAvatarButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        profilesFrame = findViewById(R.id.frame_profiles_list);
        profilesList = findViewById(R.id.rv_profiles);
        // Tiles scroll horizontally, one per profile plus the trailing add tile.
        profilesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // loadProfiles may replace this list with the one returned by ProfileStore. The adapter
        // reads the field on every call, so it follows the new list.
        profiles = new ArrayList<>();
        profilesAdapter = new ProfileAdapter();
        profilesList.setAdapter(profilesAdapter);

        loginFrame = findViewById(R.id.frame_profile_login);
        loginAvatar = findViewById(R.id.img_login_avatar);
        loginPassword = findViewById(R.id.etxt_login_password);
        loginButton = findViewById(R.id.btn_login);
        loginCancelButton = findViewById(R.id.btn_login_cancel);
        loginProfileName = findViewById(R.id.txt_profile_name);
        forgotPasswordButton = findViewById(R.id.btn_forgot_password);
        loginButton.setOnClickListener(this);
        loginCancelButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);

        progressFrame = findViewById(R.id.frame_progress);

        avatarListFrame = findViewById(R.id.frame_avatar_list);
        avatar1Option = findViewById(R.id.avatar_1);
        avatar2Option = findViewById(R.id.avatar_2);
        avatar3Option = findViewById(R.id.avatar_3);
        avatar4Option = findViewById(R.id.avatar_4);
        avatar5Option = findViewById(R.id.avatar_5);
        avatar6Option = findViewById(R.id.avatar_6);
        avatar7Option = findViewById(R.id.avatar_7);
        avatar8Option = findViewById(R.id.avatar_8);
        avatar9Option = findViewById(R.id.avatar_9);

        avatar1Option.setOnClickListener(this);
        avatar2Option.setOnClickListener(this);
        avatar3Option.setOnClickListener(this);
        avatar4Option.setOnClickListener(this);
        avatar5Option.setOnClickListener(this);
        avatar6Option.setOnClickListener(this);
        avatar7Option.setOnClickListener(this);
        avatar8Option.setOnClickListener(this);
        avatar9Option.setOnClickListener(this);

        activationCodeLoginButton = findViewById(R.id.btn_activation_code_login);
        userPasswordLoginButton = findViewById(R.id.btn_user_password_login);

        activationCodeLoginButton.setOnClickListener(this);
        userPasswordLoginButton.setOnClickListener(this);

        forgotPasswordFrame = findViewById(R.id.frame_forgot_password);
        forgotProfileCodeInput = findViewById(R.id.etxt_forgot_password_profile_code);
        forgotNewPasswordInput = findViewById(R.id.etxt_forgot_password_new_password);
        forgotOkButton = findViewById(R.id.btn_forgot_password_ok);
        forgotCancelButton = findViewById(R.id.btn_forgot_password_cancel);
        forgotOkButton.setOnClickListener(this);
        forgotCancelButton.setOnClickListener(this);
    }

    /**
     * Called only from createProfile's success callback, after the server accepted the code. The
     * code, user and pass are the values that were verified, so the stored profile matches what
     * was checked.
     */
    private void saveProfile(String code, String user, String pass) {
        // An empty key falls back to "default" so avatarDrawableFor always gets a key it knows
        // when the tile is drawn.
        String   avatar = avatarKey.length() == 0 ? "default" : avatarKey;
        String   name   = profileNameInput.getText().toString().trim();
        String   profilePassword = profilePasswordInput.getText().toString().trim();
        int      id;
        String   message;
        if (name.length() == 0) {
            Toast.makeText( this, "Enter your profile name please",
                    Toast.LENGTH_SHORT ).show( );
            return;
        }

        ProfileItem profile = new ProfileItem( );
        // In edit mode the existing id is kept so updateProfile changes that row. Otherwise id 0
        // is passed, and addProfile's return value is treated as the new id.
        if (mode == 3) {
            profile.id = selectedProfile.id;
        } else {
            profile.id = 0;
        }
        profile.code = code;
        profile.activationUser = user;
        profile.activationPass = pass;
        profile.name = name;
        profile.password = profilePassword;
        profile.avatar = avatar;
        profile.userType = userType;

        if (mode == 3) {
            id = new ProfileStore( this ).updateProfile( profile );
            message = "Profile has been edited successfully";
        } else {
            id = new ProfileStore( this ).addProfile( profile );
            message = "Profile has been created successfully";
        }
        // A result of 0 means failure for both add and update. The form is shown again with the
        // typed values still in place, because showProfileForm only fills fields in mode 3.
        if (id == 0) {
            Toast.makeText( this, "Failed to create profile",
                    Toast.LENGTH_SHORT ).show( );
            showProfileForm( );
        } else {
            Toast.makeText( this, message, Toast.LENGTH_SHORT ).show( );
            // Modes 1 and 3 open this screen just for the form, so it closes; the list reload
            // below still runs while the activity finishes.
            if (mode == 1 || mode == 3) {
                finish( );
            }
            loadProfiles( false );
            showProfileList( );
        }
    }

    /**
     * Maps a stored avatar key to a drawable. The keys come from the avatar options in onClick,
     * plus "add" for the add tile and "default" for no choice. Any other string yields -1.
     */
    private int avatarDrawableFor(String avatar) {
        int avatarDrawable;
        switch (avatar) {
            case "man":
                avatarDrawable = R.drawable.avatar_man;
                break;
            case "woman":
                avatarDrawable = R.drawable.avatar_woman;
                break;
            case "kids":
                avatarDrawable = R.drawable.avatar_kids;
                break;
            case "avatar_4":
                avatarDrawable = R.drawable.avatar_caucasian;
                break;
            case "avatar_5":
                avatarDrawable = R.drawable.avatar_female;
                break;
            case "avatar_6":
                avatarDrawable = R.drawable.avatar_engineer;
                break;
            case "avatar_7":
                avatarDrawable = R.drawable.avatar_asian;
                break;
            case "avatar_8":
                avatarDrawable = R.drawable.avatar_african;
                break;
            case "avatar_9":
                avatarDrawable = R.drawable.avatar_manager;
                break;
            case "add":
                avatarDrawable = R.drawable.ic_add_black_24dp;
                break;
            case "default":
                avatarDrawable = R.drawable.ic_person_black_24dp;
                break;
            default:
                avatarDrawable = -1;
                break;
        }
        return avatarDrawable;
    }

    private void setupClock() {
        // The date is formatted as two-digit day, two-digit month and four-digit year in the
        // device locale, and set once; only the clock below keeps updating.
        String today_date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date( ));
        ((TextView) findViewById( R.id.txt_today)).setText( "" + today_date);

        final TextView clockView = findViewById( R.id.txt_clock);
        // On each tick the time is shown in 12-hour form without AM/PM; for example 14:07 shows as
        // "2:07".
        new ClockTicker(this).start(new ClockTicker.ClockListener() {
            @Override
            public void onTick(Time time) {
                clockView.setText(DateFormat.format("h:mm", time.toMillis(true)).toString( ));
            }

            @Override
            public void onStart(Time time) {

            }
        });
    }

    /**
     * Rebuilds the tile list and appends the add tile. When execAutologin is true and exactly one
     * stored profile has no password, it logs into that profile straight away.
     */
    private void loadProfiles(boolean execAutologin) {
        profiles.clear();
        // Mode 1 exists only to add a profile, so the list holds just the placeholder that becomes
        // the add tile below.
        if (mode == 1) {
            profiles.add(new ProfileItem( ));
        } else {
            // The clear above only emptied the old list; this assigns a new list from the store.
            profiles = new ProfileStore( this ).getProfiles( );
            if (execAutologin) {
                // The check runs before the add tile is appended, so size 1 means exactly one real
                // profile. login's password check is skipped because the stored password is empty.
                if (profiles.size( ) == 1) { // auto login
                    if ((profiles.get( 0 ).password).trim( ).length( ) == 0) {
                        selectedProfile = profiles.get(0);
                        showProfileLogin( );
                        login( );
                    }
                }
            }
            // The add tile is appended after the auto-login check, so the list still shows it if
            // login fails and returns to the list.
            profiles.add( new ProfileItem( ) );
        }
        // The holder recognises the add tile by id -1, so this marker must stay on the last entry.
        profiles.get(profiles.size( ) - 1).id = -1;
        profiles.get(profiles.size( ) - 1).name = getResources( ).getString(R.string.txt_add_profile);
        profiles.get(profiles.size( ) - 1).avatar = "add";
        profilesAdapter.notifyDataSetChanged();
    }

    /**
     * Item count and binding come straight from the outer profiles field; callers must call
     * notifyDataSetChanged after changing it.
     */
    private class ProfileAdapter extends RecyclerView.Adapter<ProfileHolder> {

        @Override
        public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater    layoutInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            View              view           = layoutInflater.inflate( R.layout.list_item_profile, parent, false );
            return new ProfileHolder( view );
        }

        @Override
        public void onBindViewHolder(ProfileHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return profiles.size( );
        }
    }

    /**
     * Remembers the position it was last bound to, so a tap resolves to the current entry in
     * profiles.
     */
    private class ProfileHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private LinearLayout container;
        private ImageView avatarView;
        private TextView nameView;
        private int position;

        public ProfileHolder(View itemView) {
            super( itemView );
            container = itemView.findViewById( R.id.holder );
            avatarView = itemView.findViewById( R.id.img_profile_avatar );
            nameView = itemView.findViewById( R.id.txt_profile_name );
            container.setOnClickListener( this );
        }

        private void bind(int position) {
            this.position = position;
            ProfileItem item = profiles.get( position );
            nameView.setText( "" + item.name );
            avatarView.setImageResource( avatarDrawableFor( item.avatar ) );
        }

        @Override
        public void onClick(View view) {

            if (view.getId( ) == R.id.holder) {
                 // The add tile opens the empty create form; real profiles either log in directly
                 // or ask for a password.
                 if (profiles.get(position).id == -1) {
                     showProfileForm( );
                } else {
                    selectedProfile = profiles.get(position);
                    // Profiles without a password skip the login frame; login then runs with
                    // whatever the password field holds, and the stored-password check passes
                    // because it is empty.
                    if (selectedProfile.password.trim().length() == 0) {
                        login( );
                    } else {
                        showProfileLogin( );
                    }

                }
            }

        }
    }

    private void login() {
        // The spinner replaces every other frame right away. Each failure path below calls
        // showProfileLogin to bring a usable frame back.
        showProgress();

        String pass = loginPassword.getText().toString().trim();
        // The typed password is trimmed before comparing. saveProfile and resetPassword also store
        // trimmed values, so surrounding spaces never cause a mismatch.
        if ((selectedProfile.password).trim().length() > 0 && !pass.equals(selectedProfile.password) ) {
            Toast.makeText(this, "Wrong Password", Toast.LENGTH_SHORT).show();
            showProfileLogin();
            return;
        }

        String verCode;
        try {
            // The app's versionName is sent as app_ver; if the package lookup fails, an empty
            // string is sent instead.
            verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            verCode = "";
        }

        JSONObject data = new JSONObject();
        try {
            // By default the request activates by code. Profiles saved through the
            // username/password form carry the fixed code, so for them mode is overwritten to
            // "login" and the stored credentials are added.
            data.put("mode", "active");
            data.put("code", selectedProfile.code);
            if (selectedProfile.code.equals("0000000000")) {
                data.put("mode", "login");
                data.put("user", selectedProfile.activationUser);
                data.put("pass", selectedProfile.activationPass);
            }
            data.put("app_ver", verCode);
            // Login sends remember_me "true", while the verification in createProfile sends
            // "false".
            data.put("remember_me", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // only non-sensitive fields are logged
        Log.i("ACTIVATION RES: ", "" + data.optString("mode"));
        // The callback does not check the status here; saveActivationData decides between opening
        // the main screen and showing the server's message.
        ApiClient.getInstance().send(data, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject jObjResult) {
                Log.i("ACTIVATION RES: ", "" + jObjResult.optString("status"));
                saveActivationData(jObjResult);
            }

            @Override
            public void onError(ApiError apiError) {
                Toast.makeText( ProfileActivity.this, "Login failed, please try again later",
                        Toast.LENGTH_SHORT ).show( );
                showProfileLogin();
            }
        });

    }

    /**
     * finish after starting MasterActivity removes this screen from the back stack.
     */
    private void openMainScreen() {
        startActivity(new Intent(this, MasterActivity.class));
        finish();
    }

    /**
     * Shows a dialog titled with the error string resource; used for the message the server
     * returns on a rejected login.
     */
    private void showError(String msg) {
        AppUtils.showDialog(this, getResources( ).getString(R.string.txt_error), msg);
    }

    private void showForgotPassword() {
        profilesFrame.setVisibility(View.GONE);
        createProfileFrame.setVisibility(View.GONE);
        loginFrame.setVisibility(View.GONE);

        progressFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.GONE);

        forgotPasswordFrame.setVisibility(View.VISIBLE);
    }

    /**
     * In mode 3 it fills every form field from selectedProfile and relabels the create button. In
     * other modes it leaves the fields untouched, so typed input survives a failed attempt.
     */
    private void showProfileForm() {
        if (mode == 3) {
            avatarImage.setImageResource(avatarDrawableFor(selectedProfile.avatar));
            avatarKey = selectedProfile.avatar;
            profileNameInput.setText(selectedProfile.name);
            profilePasswordInput.setText(selectedProfile.password);
            // check fires the change listener set in onCreate when the selection changes, which
            // keeps userType in step with the profile being edited.
            userTypeGroup.check(selectedProfile.userType == 2 ? R.id.rbtn_user_type_regular : R.id.rbtn_user_type_kids);
            profileCodeInput.setText(selectedProfile.code);
            activationUserInput.setText(selectedProfile.activationUser);
            activationPassInput.setText(selectedProfile.activationPass);
            createButton.setText( "Edit" );
        }

        profilesFrame.setVisibility(View.GONE);
        createProfileFrame.setVisibility(View.VISIBLE);
        loginFrame.setVisibility(View.GONE);

        progressFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.GONE);
        forgotPasswordFrame.setVisibility(View.GONE);
    }

    private void showProfileList() {
        profilesFrame.setVisibility(View.VISIBLE);
        createProfileFrame.setVisibility(View.GONE);
        loginFrame.setVisibility(View.GONE);

        forgotPasswordFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.GONE);
    }

    private void showProfileLogin() {
        loginProfileName.setText(selectedProfile.name);
        loginAvatar.setImageResource(avatarDrawableFor(selectedProfile.avatar));
        loginPassword.setText("");

        profilesFrame.setVisibility(View.GONE);
        createProfileFrame.setVisibility(View.GONE);
        loginFrame.setVisibility(View.VISIBLE);

        progressFrame.setVisibility(View.GONE);
        forgotPasswordFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.GONE);
    }

    private void showProgress() {
        profilesFrame.setVisibility(View.GONE);
        createProfileFrame.setVisibility(View.GONE);
        loginFrame.setVisibility(View.GONE);

        forgotPasswordFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.VISIBLE);
    }

    private void showAvatarList() {
        profilesFrame.setVisibility(View.GONE);
        createProfileFrame.setVisibility(View.GONE);
        loginFrame.setVisibility(View.GONE);

        progressFrame.setVisibility(View.GONE);
        forgotPasswordFrame.setVisibility(View.GONE);
        avatarListFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Applies only to selectedProfile, which is set by the login screen's forgot button or by
     * onStart in mode 2.
     */
    private void resetPassword() {
        String code = forgotProfileCodeInput.getText().toString().trim();
        String newPassword = forgotNewPasswordInput.getText().toString().trim();

        // the entered code must match the selected profile's activation code; user/password
        // profiles all share one fixed code, so theirs is the activation password

        if (!code.equals(selectedProfile.code.equals("0000000000") ? selectedProfile.activationPass : selectedProfile.code))
            return;
        // The in-memory profile is updated as well, so the login screen shown next compares
        // against the new password.
        new ProfileStore( this ).updatePassword( selectedProfile.id, newPassword );
        selectedProfile.password = newPassword;
        Toast.makeText( this, "Profile password has been updated successfully",
                Toast.LENGTH_SHORT ).show( );
        // close when opened only for the reset, otherwise back to the login screen
        if (mode == 2) {
            finish( );
        } else {
            showProfileLogin( );
        }
    }

    /**
     * Validates the form locally, asks the server to verify the code or credentials, and saves the
     * profile only from the success callback. Each failure shows the form again.
     */
    private void createProfile() {

        if (profileNameInput.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Enter your profile name please", Toast.LENGTH_SHORT).show();
            return;
        }

        // These are final so the callback can pass the exact verified values to saveProfile. In
        // username/password mode the fixed code replaces any typed code.
        final String code = activationMode ? "0000000000" : profileCodeInput.getText().toString().trim();
        final String user = activationUserInput.getText().toString().trim();
        final String pass = activationPassInput.getText().toString().trim();


        // Only the inputs for the chosen option are required; for example, a blank code field is
        // accepted when activationMode is true.
        if (!activationMode && code.length() == 0) {
            Toast.makeText(this, "Please enter the activation code", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activationMode && user.length() == 0) {
            Toast.makeText(this, "Please enter the activation username", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activationMode && pass.length() == 0) {
            Toast.makeText(this, "Please enter the activation password", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();

        String verCode;
        try {
            verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            verCode = "";
        }

        JSONObject data = new JSONObject();
        try {
            data.put("mode", "active");
            data.put("code", code);
            if (activationMode) {
                data.put("mode", "login");
                data.put("user", user);
                data.put("pass", pass);
            }
            data.put("app_ver", verCode);
            data.put("remember_me", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().send(data, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject jObjResult) {
                try {
                    int status = jObjResult.getInt("status");
                    // Only statuses 100 and 101 are accepted, the same two that saveActivationData
                    // accepts after a login.
                    if (status == 100 || status == 101) {
                        saveProfile(code, user, pass);
                    } else {
                        Toast.makeText( ProfileActivity.this, "Wrong activation code",
                                Toast.LENGTH_SHORT ).show( );
                        showProfileForm();
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showProfileForm();
                }
            }

            @Override
            public void onError(ApiError apiError) {
                Toast.makeText( ProfileActivity.this,
                        "Failed to verify the activation code, please try again later",
                        Toast.LENGTH_SHORT ).show( );
                showProfileForm();
            }
        });
    }

    /**
     * Stores the login reply in shared preferences, then opens the main screen on status 100 or
     * 101. getString throws if any listed key is absent; the catch only logs it, so the writes
     * after the missing key and the screen change are skipped.
     */
    private void saveActivationData(JSONObject data) {
        int status;
        String msg;

        try {
            status = data.getInt("status");
            msg    = "" + data.getString("message");

            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_VAR_ACTIVATION_USERNAME", data.getString("username")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_VAR_ACTIVATION_PASSWORD", data.getString("password")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", data.getString("expire")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_VAR_ACTIVATION_CODE_ID",     data.getString("code_id")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_VAR_APP_UPDATE_URL", data.getString("update_url")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_VAR_APP_APK_URL", data.getString("apk_page")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_VAR_FORCE_UPDATE_CONTENT", data.getString("force_update")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_VAR_VIDEO_HOST", data.getString("host")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_USER_AGENT", data.getString("user_agent")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_OSD_MESSAGE", data.getString("osd_msg")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_OSD_MESSAGE_GLOBAL", data.getString("osd_msg_global")).apply();
            AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_USER_AGENT", data.getString("user_agent")).apply();
            // Records which stored profile is active so later screens can look it up by id.
            AppUtils.getPreferences(ProfileActivity.this).edit().putInt("SP_USER_ID", selectedProfile.id).apply();


            // Both accepted statuses store the profile's code. Any other status returns to the
            // login frame and shows the server's message in a dialog.
            switch (status) {
                case 100:
                    AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_VAR_ACTIVATION_CODE",        selectedProfile.code).apply();
                    break;
                case 101:
                    AppUtils.getPreferences(ProfileActivity.this).edit().putString("SP_VAR_ACTIVATION_CODE", selectedProfile.code).apply();
                    break;
                default:
                    showProfileLogin();
                    showError(msg);
                    return;
            }
            openMainScreen();

        } catch(Exception e) {
            Log.e("VERIFY_USER", ""+ e.getMessage());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so coming back to this activity reloads the
        // profiles or the chosen form.
        mode = getIntent().getIntExtra("MODE", -1);
        switch (mode) {
            default:
            case -1: {
                // When IS_RESTARTED is true, auto-login is skipped and the list is shown even for
                // a single profile without a password.
                boolean fromChildProfileScreen = getIntent().getBooleanExtra("IS_RESTARTED", false);
                loadProfiles( !fromChildProfileScreen);
                break;
            }
            case 1: {
                loadProfiles(false);
                break;
            }
            case 2: {
                // A missing extra gives -1, which is passed on to ProfileStore.getProfile
                // unchanged.
                int userId = getIntent().getIntExtra("RESET_PASSWORD_USER_ID", -1);
                selectedProfile = new ProfileStore(this).getProfile(userId);
                showForgotPassword();
                break;
            }
            case 3: {
                int userId = getIntent().getIntExtra("USER_ID", -1);
                selectedProfile = new ProfileStore(this).getProfile(userId);
                showProfileForm();
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Modes 1 and 3 only exist to show the form, so cancelling closes the activity;
                // otherwise it returns to the list.
                if (mode == 3 || mode == 1) {
                    finish();
                } else {
                    showProfileList();
                }
                break;
            case R.id.btn_create_profile:
                createProfile();
                break;
            case R.id.btn_activation_code_login:
                // Switches the create form to activation-code entry: the code field shows, the
                // credential fields hide, and the create/cancel buttons appear.
                activationMode = false;
                profileNameInput.setVisibility(View.VISIBLE);
                profilePasswordInput.setVisibility(View.VISIBLE);
                profileCodeInput.setVisibility(View.VISIBLE);
                activationUserInput.setVisibility(View.GONE);
                activationPassInput.setVisibility(View.GONE);
                createButtons.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_user_password_login:
                // Switches the create form to username/password entry; createProfile will send the
                // fixed code with these credentials.
                activationMode = true;
                profileNameInput.setVisibility(View.VISIBLE);
                profilePasswordInput.setVisibility(View.VISIBLE);
                profileCodeInput.setVisibility(View.GONE);
                activationUserInput.setVisibility(View.VISIBLE);
                activationPassInput.setVisibility(View.VISIBLE);
                createButtons.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_edit_avatar:
                showAvatarList();
                break;
            case R.id.avatar_1:
                // showProfileForm runs before avatarKey is set, because in mode 3 it reloads
                // avatarKey from selectedProfile; in the other order the choice would be
                // overwritten.
                showProfileForm();
                avatarKey = "man";
                avatarImage.setImageResource(R.drawable.avatar_man);
                break;
            case R.id.avatar_2:
                showProfileForm();
                avatarKey = "woman";
                avatarImage.setImageResource(R.drawable.avatar_woman);
                break;
            case R.id.avatar_3:
                showProfileForm();
                avatarKey = "kids";
                avatarImage.setImageResource(R.drawable.avatar_kids);
                break;
            case R.id.avatar_4:
                showProfileForm();
                avatarKey = "avatar_4";
                avatarImage.setImageResource(R.drawable.avatar_caucasian);
                break;
            case R.id.avatar_5:
                showProfileForm();
                avatarKey = "avatar_5";
                avatarImage.setImageResource(R.drawable.avatar_female);
                break;
            case R.id.avatar_6:
                showProfileForm();
                avatarKey = "avatar_6";
                avatarImage.setImageResource(R.drawable.avatar_engineer);
                break;
            case R.id.avatar_7:
                showProfileForm();
                avatarKey = "avatar_7";
                avatarImage.setImageResource(R.drawable.avatar_asian);
                break;
            case R.id.avatar_8:
                showProfileForm();
                avatarKey = "avatar_8";
                avatarImage.setImageResource(R.drawable.avatar_african);
                break;
            case R.id.avatar_9:
                showProfileForm();
                avatarKey = "avatar_9";
                avatarImage.setImageResource(R.drawable.avatar_manager);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_login_cancel:

                // Same rule as the form's cancel: modes 1 and 3 close, other modes go back to the
                // list.
                if (mode == 3 || mode == 1) {
                    finish();
                } else {
                    showProfileList();
                }
                break;
            case R.id.btn_forgot_password:
                showForgotPassword();
                break;
            case R.id.btn_forgot_password_ok:
                resetPassword();
                break;
            case R.id.btn_forgot_password_cancel:
                // Mode 2 opened the screen only for the reset, so cancelling closes it; otherwise
                // it goes back to the login frame for selectedProfile.
                if (mode == 2) {
                    finish();
                } else {
                    showProfileLogin();
                }

                break;
        }

    }
}
