/*
 * Lets the user pick an app for one of several intents and launches it for a result. Callers queue
 * intents before the dialog is created. onCreate asks the package manager for every activity
 * matching each intent and fills the list that the adapter shows as label-and-icon rows. Tapping a
 * row points its intent at that activity and starts it through the fragment if one was given,
 * otherwise through the Activity context, then dismisses the dialog.
 */
package de.daldazo.servicenative.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.daldazo.servicenative.utils.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * ChooserDialog inflate given Intents to the user.
 */

public class ChooserDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    private final Context mContext;
    /**
     * Intents queued by addIntent; they are read only when onCreate runs.
     */
    private final List<Intent> intents = new LinkedList<>();
    /**
     * One entry per matching activity, so an app that handles two queued intents appears twice.
     */
    private final List<ResolveInfoWrapper> data = new LinkedList<>();
    private final BaseAdapter adapter;
    private final PackageManager pm;
    private Fragment mFragment;

    /**
     * Passed to startActivityForResult so the caller can recognize the result.
     */
    protected int mRequestCode;

    public ChooserDialog(final Context c, Fragment f, int requestCode) {
        super(c);
        mContext = c;
        mRequestCode = requestCode;
        mFragment = f;

        pm = getContext().getPackageManager();

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Recycled rows are reused as they are; new ones are plain TextViews, which
                    // the cast below relies on.
                    convertView = new TextView(getContext());
                }
                ResolveInfoWrapper item = data.get(position);
                TextView convertViewAsTextView = (TextView) convertView;
                convertViewAsTextView.setText(item.resolveInfo.loadLabel(pm));
                Drawable icon = item.resolveInfo.loadIcon(pm);
                convertViewAsTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                convertViewAsTextView.setPadding(10, 2, 10, 2);
                convertViewAsTextView.setCompoundDrawablePadding(20);
                convertViewAsTextView.setGravity(Gravity.CENTER_VERTICAL);
                convertViewAsTextView.setTextSize(16);
                return convertView;
            }
        };

        ListView listview = new ListView(Utils.getThemedContext(getContext()));
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        setView(listview);
    }

    public ChooserDialog(Context c, int requestCode) {
        this(c, null, requestCode);
    }

    public void addIntent(Intent intent) {
        intents.add(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared first so a repeated onCreate does not duplicate entries.
        data.clear();

        for (Intent intent : intents) {
            List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo ri : resInfo) {
                data.add(new ResolveInfoWrapper(ri, intent));
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfoWrapper item = data.get(position);
        Intent intent = item.intent;
        // The queued intent object itself is made explicit, so it keeps the last chosen component
        // afterward.
        intent.setClassName(item.resolveInfo.activityInfo.packageName, item.resolveInfo.activityInfo.name);

        if (Utils.isIntentResolvable(getContext(), intent)) {

            if (mFragment != null) {
                // The fragment takes precedence, so its onActivityResult receives the result.
                mFragment.startActivityForResult(intent, mRequestCode);
            } else if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, mRequestCode);
            }
            // Dismissal happens only when the intent resolves, even if neither a fragment nor an
            // Activity was there to start it.
            dismiss();
        }
    }

    private class ResolveInfoWrapper {
        private final ResolveInfo resolveInfo;
        private final Intent intent;

        public ResolveInfoWrapper(ResolveInfo r, Intent i) {
            resolveInfo = r;
            intent = i;
        }
    }

}
