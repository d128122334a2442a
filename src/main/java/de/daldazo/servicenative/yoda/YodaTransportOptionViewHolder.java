/*
 * One checkbox row for a TransportOption: onBind shows the option's text and checked state, and
 * toggling the box writes straight back to the option's selected flag. The adapter passes the same
 * objects it keeps in its list, so the fragment sees these changes when it reads the list on Next.
 */
package de.daldazo.servicenative.yoda;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.yoda.model.TransportOption;

public class YodaTransportOptionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.checkbox)
    CheckBox checkBox;

    final Activity activity;

    TransportOption transportOption;

    public YodaTransportOptionViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.yoda_transport_option, parent, false));
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void onBind(TransportOption transportOption) {
        // The field is set before setChecked because setChecked fires onCheckedChanged; in the
        // other order a recycled holder would write the new state into the option it showed
        // before.
        this.transportOption = transportOption;
        checkBox.setChecked(transportOption.selected);
        checkBox.setText(transportOption.toString());
    }

    @OnCheckedChanged(R.id.checkbox)
    void onCheckedChanged(boolean checked) {
        transportOption.selected = checked;
    }

}
