/*
 * Butter Knife binding for MultiPagerFragment. The constructor looks up five required views in the
 * source and writes them into the fragment's fields. unbind sets those fields back to null and
 * drops the target. Each required lookup names its field in the description string, so the
 * library's error identifies the field that failed. A binding is built once and unbound once; a
 * second unbind throws.
 */
package de.daldazo.servicenative.dashboard.multi;

import android.support.v4.view.ViewPager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.viewpagerindicator.CirclePageIndicator;

import de.daldazo.servicenative.R;

public class MultiPagerFragment_ViewBinding<T extends MultiPagerFragment> implements Unbinder {
  protected T target;

  public MultiPagerFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mViewPager = finder.findRequiredViewAsType(source, R.id.multi_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.multi_indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.parallaxScrollview = finder.findRequiredViewAsType(source, R.id.parallax_scrollview, "field 'parallaxScrollview'", HorizontalScrollView.class);
    // The alpha view is looked up without a type, so the field receives a plain View and no cast
    // is checked.
    target.mAlphaView = finder.findRequiredView(source, R.id.alpha, "field 'mAlphaView'");
    target.imageView = finder.findRequiredViewAsType(source, R.id.parallax_image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so this check is the guard against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mIndicator = null;
    target.parallaxScrollview = null;
    target.mAlphaView = null;
    target.imageView = null;

    this.target = null;
  }
}
