/*
 * A booking step in which the user types a free-text note. On next, the text is written into the
 * activity's Booking as additionalServiceRequest and the activity advances. Views are bound in
 * onViewCreated, so note can be used from then on. onResume focuses the field and sets the title.
 */
package de.daldazo.servicenative.yoda;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.yoda.model.Booking;

public class YodaNoteFragment extends Fragment {

    @BindView(R.id.note)
    TextView note;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_note_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        note.requestFocus();
        getActivity().setTitle(R.string.yoda_note_title);
    }

    /**
     * Does nothing unless the host is a YodaActivity. The text is stored before onNextClick so the
     * following step already sees it in the booking.
     */
    @OnClick(R.id.next) void onNextClick() {
        Activity activity = getActivity();
        if(activity != null && activity instanceof YodaActivity) {
            Booking booking = ((YodaActivity) activity).getBooking();
            booking.additionalServiceRequest = note.getText().toString();
            ((YodaActivity) activity).onNextClick();
        }
    }
}
