/*
 * Hosts AutoDiagnoseFragment full screen with a fixed download error.
 */
package com.bravidor.speedtestmaster.developer;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bravidor.speedtestmaster.result.AutoDiagnoseFragment;
import com.bravidor.speedtestmaster.result.base.TestErrorSource;

/**
 * Developer preview of the failed-test screen: AutoDiagnoseFragment for a failed download, as
 * MainActivity shows it after a speed-test error.
 */
public class FragmentTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on the first creation. After recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            AutoDiagnoseFragment fragment = new AutoDiagnoseFragment();
            Bundle bundle = new Bundle();
            // The error is passed as the enum ordinal under "test_error_type", so reordering
            // TestErrorSource changes what the fragment receives.
            bundle.putInt("test_error_type", TestErrorSource.DOWNLOAD.ordinal());
            fragment.setArguments(bundle);
            // android.R.id.content is the activity's root content view, so no layout is needed.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
