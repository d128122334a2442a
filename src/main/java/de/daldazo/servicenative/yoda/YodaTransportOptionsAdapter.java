/*
 * Feeds a RecyclerView with transport options filtered by a translation map. Options and
 * translations arrive through separate setters. Each setter rebuilds transportOptions, keeping
 * base order and only options whose name has a non-empty translation, then redraws every row. The
 * list stays empty until both inputs are non-null. Item ids come from the option name's hash.
 */
package de.daldazo.servicenative.yoda;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.daldazo.servicenative.yoda.model.TransportOption;

import java.util.ArrayList;
import java.util.Map;

/**
 * Adapter for transport options
 */
public class YodaTransportOptionsAdapter extends RecyclerView.Adapter<YodaTransportOptionViewHolder> {

    final Activity activity;
    final LayoutInflater inflater;
    ArrayList<TransportOption> baseTransportOptions;
    Map<String, String> translations;
    /**
     * The list object is cleared and refilled, never replaced, so a reference from
     * getTransportOptions stays current; its elements are the same objects as in
     * baseTransportOptions.
     */
    ArrayList<TransportOption> transportOptions = new ArrayList<>();

    public YodaTransportOptionsAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // Stable ids must differ per item; getItemId uses name.hashCode(), so two options with the
        // same name, or with colliding hashes, would share an id.
        setHasStableIds(true);
    }

    @Override
    public YodaTransportOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YodaTransportOptionViewHolder(activity, inflater, parent);
    }

    @Override
    public void onBindViewHolder(YodaTransportOptionViewHolder holder, int position) {
        holder.onBind(transportOptions.get(position));
    }

    @Override
    public int getItemCount() {
        return transportOptions == null ? 0 : transportOptions.size();
    }

    @Override
    public long getItemId(int position) {
        return transportOptions.get(position).hashCode();
    }

    private void refresh() {
        // Cleared first, so a null input leaves an empty list rather than stale rows.
        transportOptions.clear();
        if (baseTransportOptions == null || translations == null) {
            return;
        }
        for (TransportOption option : baseTransportOptions) {
            // Example: base [A, B] with translations {A: "Shuttle", B: ""} keeps only A and sets
            // its text to "Shuttle"; the text is written into the shared option object itself.
            String text = translations.get(option.name);
            if (!TextUtils.isEmpty(text)) {
                option.text = text;
                transportOptions.add(option);
            }
        }
    }

    public void setTransportOptions(ArrayList<TransportOption> options) {
        this.baseTransportOptions = options;
        refresh();
        notifyDataSetChanged();
    }

    public void setTranslations(Map<String, String> translations) {
        this.translations = translations;
        refresh();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes to it or to its elements show up in the adapter.
     */
    public ArrayList<TransportOption> getTransportOptions() {
        return transportOptions;
    }
}
