/*
 * A dealer filter with a key, a display name and an icon, built either directly or from an array
 * resource.
 */
package de.daldazo.servicenative.dealersearch;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;

public class Filter {

	public final String key;
	public final String name;
	public final Drawable drawable;

	@SuppressLint("ResourceType")
	public Filter(Resources resources, @ArrayRes int arrayRes) {
		// The array must hold key, name and drawable at indices 0, 1 and 2; it is recycled once
		// read.
		TypedArray filterValues = resources.obtainTypedArray(arrayRes);
		key = filterValues.getString(0);
		name = filterValues.getString(1);
		drawable = filterValues.getDrawable(2);
		filterValues.recycle();
	}

	public Filter(String key, String name, Drawable drawable) {
		this.key = key;
		this.name = name;
		this.drawable = drawable;
	}
}
