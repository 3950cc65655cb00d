/*
 * Keeps the suggestion rows for a list view and narrows them by a typed prefix. filter builds a
 * new list of copies whose text, compared in lower case, starts with the constraint or has a
 * space-separated word that does. An empty or null constraint shows the caller's list instead.
 * getView inflates or reuses a row, keeps its text views in a holder in the view tag, and tags the
 * add view with its item for the shared click listener.
 */
package com.jalvera.main;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class SearchSuggestAdapter extends BaseAdapter {

    /**
     * The shown list starts as allItems, which is still null at construction, so getCount reports
     * 0 until filter assigns a list.
     */
    private List<SuggestItem> items;
    private final Object lock = new Object();

    private ArrayList<SuggestItem> allItems;

    private Context context;
    private View.OnClickListener clickListener;
    /**
     * A cap on matches per filter call; the constructor sets -1, which turns the cap off because
     * the check needs a positive value.
     */
    private int maxResults = 10;

    public SearchSuggestAdapter(final Context context,
            final View.OnClickListener clickListener) {
        this.context = context;
        maxResults = -1;
        this.clickListener = clickListener;
        items = allItems;
    }

    /**
     * Returns false and leaves the shown list as it was when a non-empty constraint matches
     * nothing; otherwise it swaps the list and notifies observers. Example: "ne" matches "New
     * York" by its start and "Jersey Newark" by its second word.
     */
    public final boolean filter(final CharSequence constraint,
            final ArrayList<SuggestItem> originalValues) {
        // Do the filtering sync
        if (constraint != null && constraint.length() != 0) {
            String prefixString = constraint.toString().toLowerCase();
            final int count = originalValues.size();
            ArrayList<SuggestItem> newValues = new ArrayList<SuggestItem>(count);
            for (int i = 0; i < count; i++) {
                final String value = originalValues.get(i).getText();
                final String valueText = value.toLowerCase();
                // First match against the whole, non-splitted value
                if (valueText.startsWith(prefixString)) {
                    // The copy keeps the original-case text; only the text is carried over.
                    newValues.add((new SuggestItem()).withText(value));
                } else {
                    // Splitting on single spaces can yield empty words, which never match the
                    // non-empty prefix used here.
                    final String[] words = valueText.split(" ");
                    final int wordCount = words.length;

                    for (int k = 0; k < wordCount; k++) {
                        if (words[k].startsWith(prefixString)) {
                            newValues.add((new SuggestItem()).withText(value));
                            break;
                        }
                    }
                }
                // With a cap of 10 this stops right after the tenth match, when the size exceeds
                // 9.
                if (maxResults > 0 && newValues.size() > maxResults - 1) {
                    break;
                }
            }
            if (newValues.size() == 0) {
                return false;
            }
            items = newValues;
        } else {
           synchronized (lock) {
               // The caller's list object itself becomes the shown list, so later changes to it
               // appear in the view.
               items = originalValues;
           }
        }
        notifyDataSetChanged();
        return true;
    }

    @Override
    public final int getCount() {
        Log.i("cyl", "getCount");
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items == null ? 0 : items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View view = convertView;
        SuggestViewHolder holder;
        // A row view is inflated only when none is recycled, so findViewById runs once per
        // inflated view.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.auto_seach_list_item, parent,
                    false);
            holder = new SuggestViewHolder();
            holder.titleView = (TextView) view
                    .findViewById(R.id.auto_content);
            holder.addView = (TextView) view
                    .findViewById(R.id.auto_add);
            holder.imageView = (TextView) view
                    .findViewById(R.id.auto_image);

           view.setTag(holder);
        } else {
            holder = (SuggestViewHolder) view.getTag();
        }
        // Positions come from getCount, so this runs only while items is non-null.
        final SuggestItem item = items.get(position);

        holder.titleView.setText(item.getText());

        // The listener can read the pressed suggestion back with View.getTag.
        holder.addView.setTag(item);
        holder.addView.setOnClickListener(clickListener);

        return view;
    }
}
