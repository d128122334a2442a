package de.daldazo.servicenative;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over a string array resource. Each item is the string itself.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {

  public StringArrayAdapter(Context context, @ArrayRes int arrayRes) {
    super(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(arrayRes));
    setDropDownViewResource(R.layout.spinner_dropdown_item);
  }
}
