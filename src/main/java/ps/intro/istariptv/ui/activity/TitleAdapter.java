/*
 * Shows a list of plain strings and reports clicks by position. The owner fills titles directly
 * and calls notifyDataSetChanged itself, because the adapter never changes the list. Each row's
 * click listener is set once, when its holder is made, and reads the holder's current adapter
 * position at click time.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ps.intro.istargo.R;

/**
 * Rows of titles (categories, channels); a click reports the row's position.
 */
class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleHolder> {

    interface OnPick {
        void onPick(int position);
    }

    /**
     * Package-private and mutable: callers add to it and must notify the adapter, while
     * getItemCount and binding read it as it stands.
     */
    final List<String> titles = new ArrayList<>();
    private final OnPick onPick;

    TitleAdapter(OnPick onPick) {
        this.onPick = onPick;
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_side_series, parent, false);
        return new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {
        holder.title.setText(titles.get(position));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_title);
            // The click listener goes on the row's holder layout, not on itemView, so taps are
            // caught by that view.
            LinearLayout holder = itemView.findViewById(R.id.holder);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPick.onPick(getAdapterPosition());
                }
            });
        }
    }
}
