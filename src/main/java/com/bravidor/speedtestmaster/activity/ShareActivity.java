/*
 * Shows a finished speed-test result that arrives through the intent, and lets the user share a
 * screenshot of it. onCreate reads the "data" Record and "rank" extras and fills the result views
 * from them. It then wires the back button and the share button. The share handler captures the
 * clTop layout as a bitmap, saves it to get a Uri and shares that image. If capture or saving
 * returns null, it falls back to a plain share. The rank value sets both the percentage in the
 * share text and which speed-level animation plays.
 */
package com.bravidor.speedtestmaster.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.base.unit.UnitState;
import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.utils.BitmapUtil;
import com.bravidor.speedtestmaster.utils.FormatterUtils;
import com.bravidor.speedtestmaster.utils.ShareUtil;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatter;

import java.util.Map;

public class ShareActivity extends BaseActivity {

    private Record record;
    /**
     * Stays 0 when the intent has no "rank" extra, which selects the lowest (snail) animation in
     * populateResultViews.
     */
    private int rank;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_share);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("data")) record = intent.getParcelableExtra("data");
            if (intent.hasExtra("rank")) rank = intent.getIntExtra("rank", -1);
            // Runs only when an intent exists, and populateResultViews itself does nothing without
            // a record, so in either case the layout's default texts remain.
            populateResultViews();
        }

        TextView tvShare = findViewById(R.id.tvShare);
        ConstraintLayout clTop = findViewById(R.id.clTop);
        tvShare.setOnClickListener(view -> {
            AppUtil.logEvent("Page_result_Share2");
            // The capture happens at click time, so the image contains whatever
            // populateResultViews wrote into clTop.
            Bitmap bitmap = BitmapUtil.viewShot(clTop);
            if (bitmap != null) {
                Uri uri = BitmapUtil.saveBitmap(this, bitmap);
                if (uri != null) ShareUtil.share(this, uri);
                else ShareUtil.share(this);
            } else ShareUtil.share(this);
        });
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(view -> finish());
    }

    private void populateResultViews() {
        if (record == null) return;
        TextView tvDownloadUnit = findViewById(R.id.tvDownloadUnit);
        TextView tvDownload = findViewById(R.id.tvDownload);
        TextView tvUploadUnit = findViewById(R.id.tvUploadUnit);
        TextView tvUpload = findViewById(R.id.tvUpload);
        TextView tvPing = findViewById(R.id.tvPing);
        TextView tvJitter = findViewById(R.id.tvJitter);
        TextView tvPacketLoss = findViewById(R.id.tvPacketLoss);
        LottieAnimationView lavBandwidth = findViewById(R.id.lavBandwidth);
        TextView tvContent = findViewById(R.id.tvContent);
        final UnitState unitState = UnitStateFactory.getUnitState();
        final SpeedFormatter speedFormatter = unitState.getSpeedFormatter();
        Map<String, String> downloadSpeed = speedFormatter.formatTrafficForMap(record.getDownloadSpeed());
        tvDownload.setText(FormatterUtils.formatFloat(downloadSpeed.get("data")));
        // When the unit state is 2, the unit label is forced to the Mbps string resource while the
        // number still comes from the formatter's "data" entry.
        if (unitState.getState() == 2) tvDownloadUnit.setText(R.string.unit_mbps);
        else tvDownloadUnit.setText(downloadSpeed.get("unit"));
        Map<String, String> uploadSpeed = speedFormatter.formatTrafficForMap(record.getUploadSpeed());
        // An upload speed of zero or below counts as not measured: it shows dashes and an empty
        // unit, even though the formatted map above is still computed.
        if (record.getUploadSpeed() <= 0) {
            tvUpload.setText("— —");
            tvUploadUnit.setText("");
        } else {
            tvUpload.setText(FormatterUtils.formatFloat(uploadSpeed.get("data")));
            if (unitState.getState() == 2)
                tvUploadUnit.setText(R.string.unit_mbps);
            else tvUploadUnit.setText(uploadSpeed.get("unit"));
        }
        // As with upload, a latency of zero or below is shown as dashes rather than "0ms".
        if (record.getLatency().intValue() <= 0) {
            tvPing.setText("— —");
        } else {
            tvPing.setText(String.format(getString(R.string.result_ping), FormatterUtils.formatInt(record.getLatency().intValue()) + "ms"));
        }
        if (TextUtils.isEmpty(record.getStddev())) {
            tvJitter.setText("— —");
        } else {
            // The stored jitter is a string, so it is parsed and rounded to one decimal; for
            // example "3.456" becomes "3.5ms". If parsing fails, the raw string is shown with "ms"
            // appended.
            try {
                String jitterFormat = FormatterUtils.getDecimalFormatByPattern("#0.0")
                        .format(Float.parseFloat(record.getStddev()));
                tvJitter.setText(String.format(getString(R.string.result_jitter), jitterFormat + "ms"));
            } catch (Exception e) {
                tvJitter.setText(String.format(getString(R.string.result_jitter), record.getStddev() + "ms"));
            }
        }
        if (TextUtils.isEmpty(record.getPacketLoss())) {
            tvPacketLoss.setText("— —");
        } else {
            tvPacketLoss.setText(String.format(getString(R.string.result_loss), FormatterUtils.formatPercent(record.getPacketLoss())));
        }
        // The rank is divided by 100 before formatPercent, so a rank of 72 is passed as 0.72. The
        // download speed is narrowed to a long for formatBand, which drops any fractional part.
        tvContent.setText(getString(R.string.share_content, FormatterUtils.formatBand(record.getDownloadSpeed().longValue()), FormatterUtils.formatPercent(rank * 1.0 / 100)));
        // Pick the speed-level animation from the rank percentile
        if (rank < 19) lavBandwidth.setAnimation("Animation_SpeedLevel1_Snail.json");
        else if (rank < 34) lavBandwidth.setAnimation("Animation_SpeedLevel2_Bicycle.json");
        else if (rank < 50) lavBandwidth.setAnimation("Animation_SpeedLevel3_Motorcycle.json");
        else if (rank < 65) lavBandwidth.setAnimation("Animation_SpeedLevel4_Car.json");
        else if (rank < 84) lavBandwidth.setAnimation("Animation_SpeedLevel5_Airplane.json");
        else lavBandwidth.setAnimation("Animation_SpeedLevel6_Rocket.json");
    }

}
