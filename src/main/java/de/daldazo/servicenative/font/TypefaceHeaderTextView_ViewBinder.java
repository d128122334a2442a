/*
 * Generated ButterKnife binder for TypefaceHeaderTextView: it resolves the header color using the
 * view's context, resources and theme, then writes it into the view's package-private field.
 */
package de.daldazo.servicenative.font;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import de.daldazo.servicenative.R;

public final class TypefaceHeaderTextView_ViewBinder implements ViewBinder<TypefaceHeaderTextView> {
  @Override
  public Unbinder bind(Finder finder, TypefaceHeaderTextView target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    bindToTarget(target, res, theme);
    // Only a color resource is bound, with no views or listeners, so there is nothing to release
    // and the shared empty Unbinder is returned.
    return Unbinder.EMPTY;
  }

  public static void bindToTarget(TypefaceHeaderTextView target, Resources res,
      Resources.Theme theme) {
    // The theme is passed so that a themed color resource resolves the same way as in the view's
    // context.
    target.textColor = Utils.getColor(res, theme, R.color.header_text_color);
  }
}
