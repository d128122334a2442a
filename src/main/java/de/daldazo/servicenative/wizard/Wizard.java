/*
 * Runs a sequence of fragment pages whose class names come from a string array resource, then
 * opens the dashboard. onCreate builds the pages by reflection. mCurrentPage indexes into mPages,
 * and onPageChange is the one place that swaps fragments, updates the buttons and moves that
 * index. Moving forward first calls onSave on the page being left. Going back from the first page
 * finishes the activity. Going past the last page starts DashboardActivity, followed by any intent
 * passed in EXTRA_INTENT.
 */
package de.daldazo.servicenative.wizard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.DashboardActivity;

import java.util.ArrayList;
import java.util.List;

public class Wizard extends Activity {

    /**
     * Optional Parcelable intent that is started on top of the dashboard once the last page is
     * passed.
     */
    public static final String EXTRA_INTENT = "EXTRA_INTENT";

    @BindView(R.id.next)
    View mNext;
    @BindView(R.id.accept)
    View mAccept;

    private static final String STATE_CURRENT_PAGE = "STATE_CURRENT_PAGE";

    /**
     * Filled in the order of the array resource. A class that fails to load or instantiate is
     * skipped, so indexes count only the pages that were created.
     */
    private List<WizardFragment> mPages = new ArrayList<>();
    private int mCurrentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout.
        setTheme(R.style.VolkswagenTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard);
        ButterKnife.bind(this);
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCE_FILE", MODE_PRIVATE);
        sharedPreferences.getInt(TermsFragment.SP_KEY_TERMS_REV, 0);
        String[] pageClassNames = getResources().getStringArray(R.array.wizard);
        for (String className : pageClassNames) {
            addFragmentByClassName(className);
        }
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(STATE_CURRENT_PAGE, 0);
            // After recreation the fragment manager has already restored the shown fragment, so it
            // takes the place of the new instance at that index instead of a second copy being
            // added.
            WizardFragment restored = (WizardFragment) getFragmentManager().findFragmentById(R.id.container);
            // With no restored fragment, or an index outside the list, the page is reopened
            // through onPageChange. That call finishes the activity for -1 and moves to the
            // dashboard for mPages.size().
            if (restored != null && mCurrentPage >= 0 && mCurrentPage < mPages.size()) {
                mPages.set(mCurrentPage, restored);
                refreshNavigation(restored);
            } else {
                onPageChange(mCurrentPage, 0, 0);
            }
        } else {
            onPageChange(0, 0, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_PAGE, mCurrentPage);
    }

    private void addFragmentByClassName(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            // Each class needs an accessible no-argument constructor. A class that is not a
            // WizardFragment fails this cast with a ClassCastException, which none of these catch
            // blocks handle.
            WizardFragment instance = (WizardFragment) clazz.newInstance();
            mPages.add(instance);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.accept, R.id.next})
    public void onNextPage() {
        nextPage();
    }

    private void nextPage() {
        // The clamp keeps the get in range if the index already passed the end. For example, with
        // 3 pages and mCurrentPage at 3, page 2 is saved again and onPageChange(3) runs.
        int currentPage = Math.min(mCurrentPage, mPages.size() - 1);
        mPages.get(currentPage).onSave();
        onPageChange(currentPage + 1, R.animator.in_from_right_wizard, R.animator.out_to_left_wizard);
    }

    @Override
    public void onBackPressed() {
        onPageChange(mCurrentPage - 1, R.animator.in_from_left_wizard, R.animator.out_to_right_wizard);
    }

    /**
     * in and out are animator resource ids, and 0 for both, as onCreate passes, means no custom
     * animation.
     */
    private void onPageChange(int nextPage, int in, int out) {
        if (nextPage < 0) {
            finish();
        } else if (nextPage >= mPages.size()) {
            if (getIntent().getParcelableExtra(EXTRA_INTENT) != null) {
                startActivities(new Intent[]{new Intent(this, DashboardActivity.class), (Intent) getIntent().getParcelableExtra(EXTRA_INTENT)});
            } else {
                startActivity(new Intent(this, DashboardActivity.class));
            }
            finish();
        } else {
            WizardFragment wizardFragment = mPages.get(nextPage);
            getFragmentManager().beginTransaction().setCustomAnimations(in, out).replace(R.id.container, wizardFragment).commit();
            refreshNavigation(wizardFragment);
        }
        // The index is stored even when it is out of range, e.g. -1 after leaving from the first
        // page.
        mCurrentPage = nextPage;
    }

    private void refreshNavigation(WizardFragment wizardFragment) {
        // Exactly one of the two buttons is visible: next when the page wants navigation, accept
        // otherwise.
        mNext.setVisibility(wizardFragment.showNavigation() ? View.VISIBLE : View.GONE);
        mAccept.setVisibility(wizardFragment.showNavigation() ? View.GONE : View.VISIBLE);
    }
}
