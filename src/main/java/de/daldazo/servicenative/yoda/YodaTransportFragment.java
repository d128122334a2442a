/*
 * Shows the booking's base transport options as checkboxes and writes the checked ones back to the
 * booking before moving to the next step. The option list and the translation map both come from
 * the Booking held by the hosting YodaActivity. loadOptions feeds them to the adapter once the
 * views are bound. On Next, the text of each checked option goes into
 * booking.transportationOptions, and the activity's onNextClick moves the flow on.
 */
package de.daldazo.servicenative.yoda;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.yoda.model.Booking;
import de.daldazo.servicenative.yoda.model.TransportOption;

import java.util.ArrayList;

/**
 * Show the available transport options and allow the user to select multiple values.
 */
public class YodaTransportFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    YodaTransportOptionsAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_transport_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first: recyclerView stays null until ButterKnife fills it.
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before loadOptions, which pushes the booking data into it.
        adapter = new YodaTransportOptionsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        loadOptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.yoda_transport_options_title);
    }

    @OnClick(R.id.button_next)
    void onNextClick() {
        Activity activity = getActivity();
        // With no YodaActivity host there is no booking to update, so the click does nothing and
        // no navigation happens.
        if (activity == null || !(activity instanceof YodaActivity)) {
            return;
        }
        // The adapter's list holds only options with a non-empty translation, so untranslated
        // options can never end up selected.
        ArrayList<TransportOption> options = adapter.getTransportOptions();
        Booking booking = ((YodaActivity) activity).getBooking();
        if (options != null) {
            ArrayList<String> selectedOptions = new ArrayList<>();
            for (TransportOption option : options) {
                if (option.selected) {
                    // toString returns the translated text, not the name, so an option named X
                    // shown as "Y" is stored as "Y".
                    selectedOptions.add(option.toString());
                }
            }
            // When nothing is checked, an empty list replaces any earlier selection.
            booking.transportationOptions = selectedOptions;
        }
        ((YodaActivity) activity).onNextClick();
    }

    private void loadOptions() {
        Activity activity = getActivity();
        if (activity == null || !(activity instanceof YodaActivity)) {
            return;
        }
        Booking booking = ((YodaActivity) activity).getBooking();
        // Each setter rebuilds the adapter list; after this first call translations are still
        // null, so the list stays empty until setTranslations supplies them.
        adapter.setTransportOptions(booking.baseTransportationOptions);
        adapter.setTranslations(booking.translations);
    }

}
