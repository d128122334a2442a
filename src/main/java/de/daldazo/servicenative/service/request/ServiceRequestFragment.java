/*
 * Base for wizard steps; getResult returns each step's input as a Bundle.
 */
package de.daldazo.servicenative.service.request;

import android.app.Fragment;
import android.os.Bundle;

public abstract class ServiceRequestFragment extends Fragment {

    public abstract Bundle getResult();

}
