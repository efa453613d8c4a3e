/*
 * Builds the settings screen: a three-column grid of menu entries, a subscription expiry label,
 * today's date and a ticking clock. onCreate initialises AppUtils and inflates the layout, then
 * fills menuItems and attaches MenuAdapter before starting the clock. Each entry is a MenuEntry
 * subclass that carries a title, an icon and an id. MenuViewHolder binds one entry per grid cell
 * and calls its execute on tap, which opens a dialog or activity from this screen. The adapter and
 * the holders both read menuItems, so the list must be filled before the adapter is attached.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.ClockTicker;

public class SettingsActivity extends AppCompatActivity {
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MenuAdapter adapter;
    /**
     * The order of this list is the display order in the grid; ids play no part in placement.
     */
    private List<MenuEntry> menuItems;
    private TextView expireDateView;

    private void setupMenu() {
        expireDateView = findViewById(R.id.txt_expire_date);
        expireDateView.setText("Expires on: " + AppUtils.getPrefs(this).getString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", ""));
        menuItems = new ArrayList<>();
        MenuEntry lockPackages = new LockPackagesItem(this);
        // Ids are not contiguous (0, 1, 5, 6, then 9 to 13) and differ from the list order.
        lockPackages.id = 0; lockPackages.title = getResources().getString(R.string.txt_lock_packages); lockPackages.iconRes = R.drawable.ic_baseline_lock_24;

        MenuEntry resetApplication = new ResetApplicationItem(this);
        resetApplication.id = 1; resetApplication.title = getResources().getString(R.string.txt_reset); resetApplication.iconRes = R.drawable.ic_autorenew_black_24dp;

        MenuEntry refreshPackages = new RefreshPackagesItem(this);
        refreshPackages.id = 5; refreshPackages.title = getResources().getString(R.string.txt_refresh_packages); refreshPackages.iconRes = R.drawable.ic_autorenew_black_24dp;

        MenuEntry userDemands = new UserDemandsItem(this);
        userDemands.id = 6; userDemands.title = getResources().getString(R.string.txt_user_demands); userDemands.iconRes = R.drawable.ic_baseline_group_24;

        MenuEntry addProfile = new AddProfileItem(this);
        addProfile.id = 9; addProfile.title = getResources().getString(R.string.txt_add_new_profile); addProfile.iconRes = R.drawable.ic_add_black_24dp;

        MenuEntry resetPassword = new ResetPasswordItem(this);
        resetPassword.id = 10; resetPassword.title = getResources().getString(R.string.txt_reset_password); resetPassword.iconRes = R.drawable.ic_vpn_key_black_24dp;

        MenuEntry editProfile = new EditProfileItem(this);
        editProfile.id = 11; editProfile.title = getResources().getString(R.string.txt_edit_profile); editProfile.iconRes = R.drawable.ic_edit_black_24dp;

        MenuEntry videoPlayer = new VideoPlayerItem(this);
        videoPlayer.id = 12; videoPlayer.title = getResources().getString(R.string.txt_set_video_player); videoPlayer.iconRes = R.drawable.ic_baseline_play_circle_outline_24;

        MenuEntry language = new LanguageItem(this);
        language.id = 13; language.title = getResources().getString(R.string.txt_language); language.iconRes = R.drawable.ic_baseline_language_24;

        // Video player is added first, so it takes the top-left cell; with three columns, the nine
        // entries fill three rows.
        menuItems.add(videoPlayer);
        menuItems.add(lockPackages);
        menuItems.add(resetApplication);
        menuItems.add(refreshPackages);
        menuItems.add(userDemands);
        menuItems.add(addProfile);
        menuItems.add(resetPassword);
        menuItems.add(editProfile);
        menuItems.add(language);

        recyclerView = findViewById(R.id.rv_menu);
        // With three columns, index 4 (user demands) lands at row 1, column 1, counting from zero,
        // since 4 / 3 = 1 and 4 % 3 = 1.
        layoutManager = new GridLayoutManager(this, 3);
        // The adapter is created after menuItems is filled because getItemCount reads the list
        // directly.
        adapter = new MenuAdapter();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupDateTime() {

        // The date is formatted once here, in the device locale, day first with zero padding; the
        // ticker does not refresh it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String date = dateFormat.format(new Date());
        TextView dateView = findViewById(R.id.txt_today);
        dateView.setText(date + "");

        TextView clockView = findViewById(R.id.txt_clock);
        // The ticker takes this activity as its context and updates only the clock view.
        ClockTicker clockTicker = new ClockTicker(this);
        clockTicker.start(new ClockTicker.ClockListener() {
            @Override
            public void onStart(Time time) {

            }

            @Override
            public void onTick(Time time) {
                // The h:mm pattern gives a 12-hour clock with no AM/PM marker, so 14:05 shows as
                // 2:05.
                clockView.setText(DateFormat.format("h:mm", time.toMillis(true)).toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppUtils is initialised before setupMenu, which reads preferences through
        // AppUtils.getPrefs.
        AppUtils.init(this.getBaseContext());
        setContentView(R.layout.activity_settings);

        setupMenu();
        setupDateTime();
    }

    /**
     * This is an inner, non-static class, so every subclass constructor must bind an enclosing
     * activity; the menu entry files do this with activity.super().
     */
    abstract class MenuEntry {
        public String title;
        public int iconRes;
        public int id;

        /**
         * MenuViewHolder.onClick calls this when the entry's grid cell is tapped.
         */
        public abstract void execute();
    }

    class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates main_menu_item without attaching it, because RecyclerView adds the view
            // itself.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.main_menu_item, parent, false);
            return new MenuViewHolder(view);
        }
    }
    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Adapter position captured at bind time; it is overwritten whenever the holder is reused
         * for another entry.
         */
        private int position;
        private ImageView icon;
        private TextView title;
        private LinearLayout holder;

        public MenuViewHolder(View itemView) {
            super(itemView);

            this.holder = itemView.findViewById(R.id.holder);
            this.icon = itemView.findViewById(R.id.img_item);
            this.title = itemView.findViewById(R.id.txt_title);
            // The click listener is attached once per holder; bind only changes which entry it
            // targets.
            this.holder.setOnClickListener(this);
        }


        public void bind(int position) {
            this.position = position;
            icon.setImageResource(menuItems.get(position).iconRes);
            title.setText(menuItems.get(position).title);
        }

        @Override
        public void onClick(View v) {
            // Uses the position stored by the last bind, so a tap runs whichever entry this cell
            // currently shows.
            menuItems.get(position).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar's home button closes settings and returns to the previous screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
