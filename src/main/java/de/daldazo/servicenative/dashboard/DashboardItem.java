/*
 * Describes one dashboard tile: an icon, a title, and either an activity class or a string used as
 * a Uri, all read from a typed-array resource. performAction turns this into an Intent and starts
 * it from the clicked view's context.
 */
package de.daldazo.servicenative.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

public class DashboardItem {

	public final int iconResource;
	public final String title;
	public final Class clazz;
	public final Bundle data;

	public final int customResourceId;
	public static final String CUSTOM_RESOURCE_ID = "customResourceId";

	public DashboardItem(int iconResource, String title, Class clazz, Bundle data, int customResourceId) {
		this.iconResource = iconResource;
		this.title = title;
		this.clazz = clazz;
		this.data = data;
		this.customResourceId = customResourceId;
	}

	/**
	 * The array holds index 0 the icon, 1 the title string resource, 2 an optional class name, 3
	 * an optional string stored under "type", and 4 an optional resource id. A missing title
	 * becomes "", and an unknown class name throws a RuntimeException.
	 */
	@SuppressLint("ResourceType")
	public static DashboardItem fromResource(Context context, int resId) {
		TypedArray item = context.getResources().obtainTypedArray(resId);
		int resource = item.getResourceId(0, 0);
		int titleResId = item.getResourceId(1, 0);
		String title = (titleResId == 0) ? "" : context.getString(titleResId);
		String clazzName = item.length() > 2 ? item.getString(2) : "";
		Class clazz = null;
		if (!TextUtils.isEmpty(clazzName)) {
			try {
				clazz = Class.forName(clazzName);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		Bundle data = null;
		if (item.length() > 3) {
			String type = item.getString(3);
			data = new Bundle();
			data.putString("type", type);
		}
		int customResourceId = 0;
		if (item.length() > 4) {
			customResourceId = item.getResourceId(4, 0);
		}

		item.recycle();

		return new DashboardItem(resource, title, clazz, data, customResourceId);
	}

	public void performAction(View view) {
		Context context = view.getContext();
		Intent intent;
		// With no class, the "type" string is opened as an ACTION_VIEW Uri, so such an item needs
		// element 3 for data to be non-null.
		if (clazz == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("type")));
		} else {
			intent = new Intent(context, clazz);
			if (data != null) {
				intent.putExtras(data);
			}
			// 0 means no custom resource, so only positive ids are forwarded.
			if (customResourceId > 0) {
				intent.putExtra(CUSTOM_RESOURCE_ID, customResourceId);
			}
		}
		context.startActivity(intent);
	}
}
