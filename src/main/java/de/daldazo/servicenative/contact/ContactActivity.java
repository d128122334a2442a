/*
 * Shows a contact screen that offers a phone call, an email and the user's favourite dealer, with
 * optional header, text, phone and mail strings passed as intent extras. onCreate binds the views,
 * picks which sections to show from the device features and those extras, and starts a loader. The
 * favourite section stays hidden until onLoadFinished receives a dealer and hands it to the
 * details fragment. The click handlers open a hotline dialog, an email app or the dealer search.
 */
package de.daldazo.servicenative.contact;

import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dealersearch.DealerDetailsFragment;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.model.Dealer;
import de.daldazo.servicenative.model.loader.FavoriteDealerLoader;
import de.daldazo.servicenative.utils.HotlineHelper;
import de.daldazo.servicenative.utils.HtmlUtils;
import de.daldazo.servicenative.widget.HotlineDialogFragment;

public class ContactActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Dealer> {
    public static final String HEADER = "header";
    public static final String TEXT = "text";
    public static final String PHONE = "phone";
    public static final String MAIL = "mail";

    @BindView(R.id.call) View mSectionCall;
    @BindView(R.id.mail) View mMail;
    @BindView(R.id.favorite_section) View mSectionFavorite;
    @BindView(R.id.header) TextView mHeader;
    @BindView(R.id.text) TextView mText;
    DealerDetailsFragment mDealerDetailsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity);
        setTitle(R.string.dashboard_icon_title_contact);
        ButterKnife.bind(this);

        // Hidden from the start so that no empty favourite section shows while the loader is still
        // running.
        mSectionFavorite.setVisibility(View.GONE);

        String phone = HotlineHelper.getServiceNumber(this);
        // Needs telephony hardware plus a number from either the hotline helper or the PHONE
        // extra. For example, a device without telephony hides the section even when both numbers
        // are set.
        mSectionCall.setVisibility(getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TELEPHONY) && (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(getIntent().getStringExtra(PHONE))) ? View.VISIBLE : View.GONE);

        // Mail is offered when either the configured service address or the MAIL extra is
        // non-empty.
        mMail.setVisibility((!TextUtils.isEmpty(getString(R.string.service_email_target))
                || !TextUtils.isEmpty(getIntent().getStringExtra(MAIL)))
                ? View.VISIBLE : View.GONE);
        // Looked up by the id of the favourite section, which onLoadFinished later fills through
        // this fragment.
        mDealerDetailsFragment = (DealerDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.favorite_section);

        // The extra is rendered as HTML; a missing or empty extra keeps the layout's own text, and
        // the same holds for HEADER below.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(TEXT))) {
            mText.setText(HtmlUtils.fromHtml(getIntent().getStringExtra(TEXT)));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra(HEADER))) {
            mHeader.setText(HtmlUtils.fromHtml(getIntent().getStringExtra(HEADER)));
        }

        // Loader id 0 with no arguments; the result arrives in onLoadFinished, which decides
        // whether the favourite section appears.
        getLoaderManager().initLoader(0, null, this);
    }

    @OnClick(R.id.call)
    void onCallClick() {
        Bundle bundle = new Bundle();
        // Only the PHONE extra is forwarded, and it can be null. The dialog gets nothing from
        // HotlineHelper here.
        bundle.putString("phone", getIntent().getStringExtra("phone"));
        DialogFragment hotlineDialogFragment = (DialogFragment) DialogFragment.instantiate(ContactActivity.this, HotlineDialogFragment.class.getName(), bundle);
        hotlineDialogFragment.show(getFragmentManager(), "HotlineDialogFragment");
    }

    @OnClick(R.id.mail)
    void onMailClick() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        // The MAIL extra is used when it is set; otherwise the configured service address becomes
        // the single recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, TextUtils.isEmpty(getIntent().getStringExtra(MAIL)) ? new String[]{getString(R.string.service_email_target)}: new String[]{getIntent().getStringExtra(MAIL)});
        // When no app handles mailto, the click does nothing instead of starting an activity that
        // cannot resolve.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnClick(R.id.dealersearch)
    void onDealerSearchClick() {
        startActivity(new Intent(this, DealerSearchActivity.class));
    }

    @Override
    public Loader<Dealer> onCreateLoader(int i, Bundle bundle) {
        return new FavoriteDealerLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Dealer> loader, Dealer dealer) {
        // A null result means there is no favourite, so the section is hidden again.
        if (dealer == null) {
            mSectionFavorite.setVisibility(View.GONE);
        } else {
            mSectionFavorite.setVisibility(View.VISIBLE);
            mDealerDetailsFragment.show(dealer);
        }
    }

    /**
     * Nothing to release, because the dealer is only passed on to the fragment and never kept
     * here.
     */
    @Override
    public void onLoaderReset(Loader<Dealer> loader) {
    }
}
