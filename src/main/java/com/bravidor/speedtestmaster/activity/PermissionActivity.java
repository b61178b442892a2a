/*
 * Decides whether to show a permission explainer screen before the main screen and, when it is
 * shown, asks for fine location and phone state together. shouldRequestPermissions is static and
 * is called before the activity opens. It reads a stored flag that requestMissingPermissions
 * clears just before the system dialog, so this flag lets the screen be offered only once. After
 * the continue tap, the activity opens MainActivity directly when nothing is missing. Otherwise it
 * waits for the permission result and goes on whatever the user answers.
 */
package com.bravidor.speedtestmaster.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.PermissionCompatUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {
    private static final String REQUEST_PERMISSIONS_KEY = "request_permissions";
    private static final int REQUEST_PERMISSIONS_CODE = 1838;

    /**
     * Returns true only when one of the two permissions is missing, PermissionCompatUtils reports
     * a need to ask, and the stored flag is still true (it defaults to true before anything is
     * saved).
     */
    public static boolean shouldRequestPermissions() {
        if (ContextCompat.checkSelfPermission(
                SpeedTestApplication.getInstance2(),
                Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        SpeedTestApplication.getInstance2(),
                        Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED) {
            // Once cleared, later calls return false even if a permission is revoked afterwards,
            // because the flag is never set back to true here.
            BaseSharedPreferencesUtil.putBoolean(REQUEST_PERMISSIONS_KEY, false);
            return false;
        } else {
            return PermissionCompatUtils.INSTANCE.needRequestLocationAndPhoneStatePermission() &&
                    BaseSharedPreferencesUtil.getBoolean(REQUEST_PERMISSIONS_KEY, true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.O);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(com.internet.speedtest.check.wifi.meter.R.id.tvContinue).setOnClickListener(this::onContinueClick);
    }

    private void onContinueClick(View v) {
        requestMissingPermissions();
    }

    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Extras from the launching intent are forwarded so MainActivity receives what was meant
        // for it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    private void requestMissingPermissions() {
        // Only missing permissions are added; for example, with location granted and phone state
        // denied, the array holds just READ_PHONE_STATE.
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
        ) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (CollectionUtils.isEmpty(permissions)) {
            navigateToMain();
        } else {
            // Cleared before the dialog appears, so a user who leaves mid-dialog is not routed
            // here again by shouldRequestPermissions.
            BaseSharedPreferencesUtil.putBoolean(REQUEST_PERMISSIONS_KEY, false);
            ActivityCompat.requestPermissions(
                    this,
                    permissions.toArray(new String[permissions.size()]),
                    REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults are not read, so the main screen opens whether the user granted or denied.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            navigateToMain();
        }
    }
}
