package de.daldazo.servicenative.vwprofile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import de.daldazo.servicenative.R;

/**
 * Shown after a registration: the new profile is confirmed through the e-mail the service sends,
 * and can be used to sign in after that.
 */
public class AfterRegisterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_register_activity);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
