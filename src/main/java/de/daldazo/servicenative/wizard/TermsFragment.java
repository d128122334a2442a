/*
 * Shows a terms page from the app's assets in a WebView as one wizard step, and records which
 * terms revision was accepted. onCreate opens the preferences file, and onViewCreated binds the
 * view and loads the asset chosen for the device language. onSave, which Wizard calls when the
 * user moves past this page, stores the revision integer from resources under SP_KEY_TERMS_REV.
 */
package de.daldazo.servicenative.wizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class TermsFragment extends WizardFragment {

    /**
     * Wizard reads this key from the same preferences file.
     */
    public static final String SP_KEY_TERMS_REV = "SP_KEY_AGB_REV";

    @BindView(R.id.web)
    WebView mWebView;

    private SharedPreferences mPrefs;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wizard opens the same file name, so both see the stored revision.
        mPrefs = getActivity().getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wizard_terms, container, false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Only the language code is used, e.g. "de" for any German locale, so regional variants
        // share one file.
        String language = Locale.getDefault().getLanguage();
        String fileName = getFileName(language);
        if (fileName != null) {
            mWebView.loadUrl("file:///android_asset/" + fileName);
        }
        // A transparent background lets the layout behind the WebView show through.
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        getActivity().setTitle(R.string.legal_terms_of_use);
    }

    @Override
    public void onSave() {
        int rev = getResources().getInteger(R.integer.terms_rev);
        // apply writes asynchronously, so the call returns before the value reaches disk.
        mPrefs.edit().putInt(SP_KEY_TERMS_REV, rev).apply();
    }

    /**
     * Picks "agb-<language>.html" only when that exact name exists in the asset root, e.g.
     * "agb-de.html" for "de". If it is absent, or listing the assets throws, it falls back to
     * "agb.html". Sorting comes first because binarySearch gives defined results only on a sorted
     * array.
     */
    private String getFileName(String language) {
        try {
            String[] assets = getActivity().getAssets().list("");
            Arrays.sort(assets);
            String s = String.format("agb-%s.html", language);
            if (Arrays.binarySearch(assets, s) >= 0) {
                return s;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "agb.html";
    }

    @Override
    public boolean showNavigation() {
        // Returning false makes Wizard hide the next button and show the accept button while this
        // page is shown.
        return false;
    }
}
