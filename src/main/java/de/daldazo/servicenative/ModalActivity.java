package de.daldazo.servicenative;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the full-screen edit screens, which have no drawer. The title goes into the layout's
 * R.id.header, so setTitle must come after setContentView.
 */
public abstract class ModalActivity extends AppCompatActivity {

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    new ToolBarHelper(this).setTitle(title);
  }
}
