/*
 * Routes an incoming deep link URI and then closes itself. onCreate shows a blank layout with a
 * transparent background and passes the launch intent to handleIntent, which finishes the activity
 * on every path. A "premium" host without a query opens PremiumActivity; with a query it builds a
 * ProductVO from the sku and type parameters and dispatches a purchase event to the
 * PurchaseManager singleton. Any other host is ignored.
 */
package com.bravidor.speedtestmaster.applink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.purchase.PurchaseManager;
import com.bravidor.speedtestmaster.premium.PremiumActivity;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.vo.ProductVO;

public class ParseDeepLinkActivity extends FragmentActivity {

    private static final String tag = ParseDeepLinkActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);

        // Color 0 is fully transparent ARGB, so this routing screen shows no visible background.
        getWindow().getDecorView().setBackgroundColor(0);

        handleIntent(this.getIntent());
    }

    private void handleIntent(Intent intent) {
        // With no data URI there is nothing to route, so the activity closes at once.
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }
        Uri uri = intent.getData();
        String scheme = intent.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        String path = uri.getPath();
        String query = uri.getQuery();

        LogUtil.d(tag, "scheme:" + scheme + " host:" + host + " port" + port
                + " path" + path + " query" + query);

        if (TextUtils.equals(host, "premium")) {
            if (TextUtils.isEmpty(query)) {
                Intent intent1 = new Intent(ParseDeepLinkActivity.this, PremiumActivity.class);
                startActivity(intent1);
            } else {
                // getQueryParameter returns null for an absent parameter, so a link like "?sku=x"
                // leaves the type null.
                String sku = uri.getQueryParameter("sku");
                String type = uri.getQueryParameter("type");
                LogUtil.d(tag, "sku:" + sku + " type:" + type);

                ProductVO productVO = new ProductVO();
                productVO.setProductId(sku);
                productVO.setType(type);
                PurchaseManager.getInstance().dispatch(PurchaseManager.EVENT_PURCHASE_PRODUCT, productVO);
            }
        }
        // Reached after either branch or none, so this activity never stays on the back stack.
        finish();
    }
}
