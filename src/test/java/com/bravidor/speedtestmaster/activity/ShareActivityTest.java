/*
 * Starts ShareActivity with a Record and a rank in its intent, then checks the figures it shows,
 * the speed-level animation it picks and what its share button sends. The record has no upload
 * speed, so the upload line shows a placeholder. A stddev of "2.54" shows as a 2.5 ms jitter.
 * Clicking share starts a chooser that wraps an ACTION_SEND, and the test reads back the file it
 * streams.
 */
package com.bravidor.speedtestmaster.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.utils.FormatterUtils;
import com.internet.speedtest.check.wifi.meter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

/**
 * The share screen, which nothing in the app opens: started with its intent, it shows a result
 * with the speed level of its rank, and shares a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareActivityTest {

    @Test
    public void showsTheResultWithTheLevelOfItsRankAndSharesItsPicture() throws Exception {
        Record record = new Record();
        // Example: 13,107,200 × 8 = 104,857,600 bits per second, and divided by 2^20 that is 100,
        // the figure the download label must show.
        record.setDownloadSpeed(13_107_200L); // 100 Mbps (of 2^20 bits)
        record.setUploadSpeed(0L);
        record.setLatency(18);
        record.setStddev("2.54");
        record.setPacketLoss("0%");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("data", record).putExtra("rank", 72);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Lottie reads its animation on a thread of its own
        Screens.waitFor(10, () -> ((LottieAnimationView) share.findViewById(R.id.lavBandwidth)).getComposition() != null);

        assertEquals("100", text(share, R.id.tvDownload));
        assertEquals("— —", text(share, R.id.tvUpload));
        assertEquals(share.getString(R.string.result_jitter, "2.5ms"), text(share, R.id.tvJitter));
        // The expected text is built with the app's own formatters, so this line tests how the
        // values are put together, not how they are formatted; the rank of 72 enters as 0.72.
        assertEquals(share.getString(R.string.share_content, FormatterUtils.formatBand(13_107_200L), FormatterUtils.formatPercent(0.72)),
                text(share, R.id.tvContent));
        // a rank of 72 is the fifth speed level
        assertEquals(LottieCompositionFactory.fromAssetSync(share, "Animation_SpeedLevel5_Airplane.json").getValue().toString(),
                ((LottieAnimationView) share.findViewById(R.id.lavBandwidth)).getComposition().toString());
        Screens.save("share", share.getWindow().getDecorView());

        share.findViewById(R.id.tvShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // the FileProvider's URI of the picture in the app's files
        assertEquals("content://com.internet.speedtest.check.wifi.meter.fileProvider/files/share.png", picture.toString());
        try (InputStream in = new FileInputStream(new File(share.getFilesDir(), "share.png"))) {
            byte[] head = new byte[4];
            in.read(head);
            // The first four bytes must be the PNG file signature, which shows the picture was
            // written as a PNG and not just created.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }
    }

    private static String text(ShareActivity share, int id) {
        return ((TextView) share.findViewById(id)).getText().toString();
    }
}
