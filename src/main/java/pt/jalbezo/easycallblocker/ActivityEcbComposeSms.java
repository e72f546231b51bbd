/*
 * Displays the activity_compose_sms layout on creation and adds nothing beyond the default
 * activity lifecycle.
 */
package pt.jalbezo.easycallblocker;

import android.os.Bundle;

public class ActivityEcbComposeSms extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_sms);
    }
}
