/*
 * Butter Knife binding for MultiStartFragment. It binds the title view and resolves two color
 * resources into int fields. unbind nulls only the view field; the color ints stay as they are.
 */
package de.daldazo.servicenative.dashboard.multi;

import android.content.res.Resources;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import de.daldazo.servicenative.R;

public class MultiStartFragment_ViewBinding<T extends MultiStartFragment> implements Unbinder {
  protected T target;

  public MultiStartFragment_ViewBinding(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    target.textView = finder.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
    // The colors are resolved with both the resources and the theme, so the values are fixed when
    // the binding is built.
    target.lightColor = Utils.getColor(res, theme, R.color.white);
    target.darkColor = Utils.getColor(res, theme, R.color.header_text_color);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is null after the first unbind, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;

    this.target = null;
  }
}
