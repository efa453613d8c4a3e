/*
 * Shows a category list beside a grid of items, for one kind of content chosen by the
 * ACTIVITY_MODE extra. onCreate loads the categories through DataRepository, accepting a cached
 * answer, and keeps only unlocked ones, and in mode 7 only kids ones. A pick loads that category's
 * items fresh, and the grid redraws from the list that matches the mode. A click on an item starts
 * the details screen with the item's id and the category id. Every callback runs on the main
 * thread, so the lists are only touched there.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.data.DataRepository;
import ps.intro.istariptv.data.model.Category;
import ps.intro.istariptv.data.model.Series;
import ps.intro.istariptv.data.model.VodItem;
import ps.intro.istariptv.view.dialog.LockPackagesFragment;

/**
 * Browses movies (ACTIVITY_MODE 2), series (3) or the movie categories for kids (7): the
 * categories, then the chosen category's items; a click opens their details. Categories of
 * locked packages are left out.
 */
public class LiveActivity extends AppCompatActivity {

    /**
     * Fixed for the activity's life: 3 means series and anything else means movies, so only one of
     * movies and seriesList is ever filled.
     */
    private int mode;
    /**
     * The last picked category, which is sent along with the details intent.
     */
    private int categoryId;
    /**
     * Kept in step with categoryAdapter.titles, so the same index in both lists is the same
     * category, which onPick relies on.
     */
    private final List<Category> categories = new ArrayList<>();
    private final List<VodItem> movies = new ArrayList<>();
    private final List<Series> seriesList = new ArrayList<>();
    private TitleAdapter categoryAdapter;
    private ItemAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any DataRepository call, whose payload reads the activation account through
        // AppUtils' context. It also runs before setContentView, so the stored language applies to
        // the inflated layout.
        AppUtils.init(getBaseContext());
        setContentView(R.layout.activity_live);
        // Without the extra, the screen browses movies.
        mode = getIntent().getIntExtra("ACTIVITY_MODE", 2);
        ((TextView) findViewById(R.id.txt_navbar_title))
                .setText(mode == 3 ? R.string.txt_series : mode == 7 ? R.string.txt_kids : R.string.txt_movies);

        RecyclerView categoriesView = findViewById(R.id.rv_categories);
        categoriesView.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new TitleAdapter(new TitleAdapter.OnPick() {
            @Override
            public void onPick(int position) {
                openCategory(categories.get(position));
            }
        });
        categoriesView.setAdapter(categoryAdapter);
        RecyclerView itemsView = findViewById(R.id.rv_items);
        // Four items per grid row.
        itemsView.setLayoutManager(new GridLayoutManager(this, 4));
        itemAdapter = new ItemAdapter();
        itemsView.setAdapter(itemAdapter);

        DataRepository.CategoryCallback callback = new DataRepository.CategoryCallback() {
            @Override
            public void onSuccess(List<Category> loaded) {
                // Both lists are cleared before refilling, so a second answer replaces the first
                // instead of adding to it.
                categories.clear();
                categoryAdapter.titles.clear();
                for (Category category : loaded) {
                    // In mode 7 a category must be flagged kids; in every mode its package must
                    // not be reported locked by LockPackagesFragment.
                    if ((mode != 7 || category.kids)
                            && !LockPackagesFragment.isLocked(LiveActivity.this, category.packageId)) {
                        categories.add(category);
                        categoryAdapter.titles.add(category.title);
                    }
                }
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                showError(e);
            }
        };
        // Mode 7 takes the movie branch, reads the same cached movie categories, and filters them
        // above.
        if (mode == 3) {
            // force is false, so a list loaded earlier by any screen is reused without a request.
            DataRepository.getInstance().loadSeriesCategories(callback, false);
        } else {
            DataRepository.getInstance().loadMovieCategories(callback, false);
        }
    }

    private void openCategory(Category category) {
        categoryId = category.id;
        if (mode == 3) {
            // Item lists are never cached, so every pick asks the portal again.
            DataRepository.getInstance().loadSeriesList(category.id, new DataRepository.SeriesListCallback() {
                @Override
                public void onSuccess(List<Series> loaded) {
                    seriesList.clear();
                    seriesList.addAll(loaded);
                    itemAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Exception e) {
                    showError(e);
                }
            });
        } else {
            DataRepository.getInstance().loadVodList(category.id, new DataRepository.VodListCallback() {
                @Override
                public void onSuccess(List<VodItem> loaded) {
                    movies.clear();
                    movies.addAll(loaded);
                    itemAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Exception e) {
                    showError(e);
                }
            });
        }
    }

    private void showError(Exception e) {
        // The empty-string prefix ensures a String is passed even when the message is null.
        Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new ItemHolder(inflater.inflate(R.layout.list_item_vod, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // The mode picks the list; the other list stays empty, so counts and positions always
            // come from one list.
            if (mode == 3) {
                holder.bind(seriesList.get(position).title, seriesList.get(position).cover);
            } else {
                holder.bind(movies.get(position).title, movies.get(position).posterUrl);
            }
        }

        @Override
        public int getItemCount() {
            return mode == 3 ? seriesList.size() : movies.size();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView poster;
        private final TextView titleView;

        ItemHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.txt_title);
            FrameLayout holder = itemView.findViewById(R.id.holder);
            // Clicks are taken on the holder frame inside the item view.
            holder.setOnClickListener(this);
        }

        void bind(String title, String posterUrl) {
            titleView.setText(title);
            // A missing or empty poster clears the image, so a recycled view does not keep the
            // previous item's picture.
            if (posterUrl != null && posterUrl.length() > 0) {
                Glide.with(LiveActivity.this).load(posterUrl).into(poster);
            } else {
                poster.setImageResource(0);
            }
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            if (mode == 3) {
                intent = new Intent(LiveActivity.this, SeriesDetailsActivity.class);
                intent.putExtra("SERIES_ID", seriesList.get(getAdapterPosition()).id);
                // The details screens receive both ids; the category id is the last one picked.
                intent.putExtra("SERIES_CATEGORY_ID", categoryId);
            } else {
                intent = new Intent(LiveActivity.this, MovieDetailsActivity.class);
                intent.putExtra("MOVIE_ID", movies.get(getAdapterPosition()).id);
                intent.putExtra("MOVIE_CATEGORY_ID", categoryId);
            }
            startActivity(intent);
        }
    }
}
