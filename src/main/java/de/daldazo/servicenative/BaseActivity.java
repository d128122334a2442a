/*
 * Gives each screen that extends it a navigation drawer. Views are bound after the subclass has
 * set its layout, the drawer toggle and the header are created at that point, and menu picks close
 * the drawer and go to a shared MenuPlugin. Because setup waits for onPostCreate, the toggle and
 * the header exist only from then on. The option, configuration and resume handlers rely on that
 * order.
 */
package de.daldazo.servicenative;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

  public static final String EXTRA_INTENT = "EXTRA_INTENT";

  /**
   * Bound in onPostCreate rather than onCreate, since subclasses call setContentView after
   * super.onCreate and the views do not exist before that.
   */
  @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
  @BindView(R.id.navigation_view) NavigationView mNavigationView;
  private ActionBarDrawerToggle mDrawerToggle;
  private MenuPlugin menuPlugin;
  private NavigatorHeader mNavigatorHeader;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    menuPlugin = MenuPlugin.getInstance(this);
  }

  @Override
  public void setTitle(@StringRes int titleId) {
    super.setTitle(titleId);
    new ToolBarHelper(this).setTitle(titleId);
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    new ToolBarHelper(this).setTitle(title);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // mDrawerToggle is set in onPostCreate, so this handler needs that to have run. The toggle's
    // own result is ignored, and the superclass decides the return value.
    mDrawerToggle.onOptionsItemSelected(item);
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mDrawerToggle.onConfigurationChanged(newConfig);
  }

  private void setupMenuDrawer() {
    // The two 0 arguments are the open and close description string resources. The overrides
    // rebuild the options menu whenever the drawer finishes opening or closing.
    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 0, 0) {

      @Override
      public void onDrawerClosed(View view) {
        invalidateOptionsMenu();
      }

      @Override
      public void onDrawerOpened(View drawerView) {
        invalidateOptionsMenu();
      }
    };
    mDrawerLayout.addDrawerListener(mDrawerToggle);
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {
    mDrawerLayout.closeDrawer(Gravity.START);
    // The drawer is closed before the pick is handled, and MenuPlugin's answer tells the
    // navigation view whether the item was consumed.
    return menuPlugin.onNavigationItemSelected(this, menuItem);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    ButterKnife.bind(this);
    mNavigationView.setNavigationItemSelectedListener(this);
    // The header at index 0 is the drawer header, and its views are bound into NavigatorHeader on
    // the next lines.
    View headerView = mNavigationView.getHeaderView(0);
    mNavigatorHeader = new NavigatorHeader(this, mDrawerLayout);
    ButterKnife.bind(mNavigatorHeader, headerView);
    setupMenuDrawer();

    if (mDrawerToggle != null) {
      mDrawerToggle.syncState();
    }
    // The first child of the NavigationView is taken as its menu list so its vertical scrollbar
    // can be hidden; the null check covers a view with no children.
    NavigationMenuView navigationMenuView = (NavigationMenuView) mNavigationView.getChildAt(0);
    if (navigationMenuView != null) {
      navigationMenuView.setVerticalScrollBarEnabled(false);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The header is refreshed on every resume. onPostCreate runs before the first onResume, so the
    // header exists by then.
    mNavigatorHeader.refresh();
  }
}
