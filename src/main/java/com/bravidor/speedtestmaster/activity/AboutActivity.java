/*
 * Shows a fixed version string and two links, each opening PolicyWebActivity for one
 * PolicyDocument.
 */
package com.bravidor.speedtestmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.policy.PolicyDocument;
import com.bravidor.speedtestmaster.policy.PolicyWebActivity;

/**
 * About: the version, and the terms of service and privacy policy.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText("1.53.0");
        findViewById(R.id.about_terms).setOnClickListener(v -> openPolicy(PolicyDocument.TERMS_OF_SERVICE));
        findViewById(R.id.about_privacy).setOnClickListener(v -> openPolicy(PolicyDocument.PRIVACY_POLICY));
    }

    private void openPolicy(PolicyDocument document) {
        // The extra carries the constant's name(), so renaming a PolicyDocument constant changes
        // the string sent under "name".
        startActivity(new Intent(this, PolicyWebActivity.class).putExtra("name", document.name()));
    }
}
