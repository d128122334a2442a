package de.daldazo.servicenative.wizard;

import android.app.Fragment;

/**
 * One page of the Wizard. Wizard creates each page from its class name, so every subclass needs a
 * public no-argument constructor.
 */
public abstract class WizardFragment extends Fragment {

    /**
     * Runs when the user leaves this page with next or accept.
     */
    public void onSave() {
    }

    /**
     * True shows the next button, false the accept button.
     */
    public boolean showNavigation() {
        return true;
    }
}
