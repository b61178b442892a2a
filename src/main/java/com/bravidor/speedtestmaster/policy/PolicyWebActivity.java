/*
 * Shows one PolicyDocument in a WebView that is created in code and added to a container layout.
 * The caller passes the constant's name in the "name" extra. onCreate resolves it with valueOf,
 * sets the title and calls loadPolicyUrl, which picks the URL by app channel. JavaScript is
 * enabled, and pages are fitted to the screen width. Text zoom is 250 except on the lite channel.
 * Leaving through the menu item or back uses the back_enter/back_exit animations.
 */
package com.bravidor.speedtestmaster.policy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.utils.OnlineConfig;

public class PolicyWebActivity extends BaseActivity {
    /**
     * The value sent under this key must be a PolicyDocument constant name, such as
     * PRIVACY_POLICY.
     */
    public static final String EXTRA_NAME = "name";
    private PolicyDocument policy;
    private WebView webView;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_web);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.webView = createWebView();
        ((FrameLayout) findViewById(R.id.web_view_container)).addView(this.webView);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (!AppChannel.isLiteChannel()) {
            // A text zoom of 250 renders text at two and a half times its default size.
            settings.setTextZoom(250);
        }
        // Without the extra, policy stays null and nothing loads. A name matching no constant
        // makes valueOf throw IllegalArgumentException, and a null name throws
        // NullPointerException.
        if (getIntent() != null && getIntent().hasExtra("name")) {
            this.policy = PolicyDocument.valueOf(getIntent().getStringExtra("name"));
            setTitle(this.policy.getTitle());
            loadPolicyUrl();
        }
        this.webView.setOnLongClickListener(v -> consumeLongClick(v));
    }

    private WebView createWebView() {
        return new WebView(this);
    }

    // Consumes every long click on the web view.
    private static boolean consumeLongClick(View v) {
        return true;
    }

    private void loadPolicyUrl() {
        // Free and lite channels use the document's own URL, then its fallback. Other channels
        // load "privacy_url" from online config for the privacy policy, and a document's own URL
        // when that is unset or for the terms.
        if (AppChannel.isFreeChannel() || AppChannel.isLiteChannel()) {
            if (!TextUtils.isEmpty(this.policy.getUrl())) {
                this.webView.loadUrl(this.policy.getUrl());
            } else if (!TextUtils.isEmpty(this.policy.getFallbackUrl())) {
                this.webView.loadUrl(this.policy.getFallbackUrl());
            }
        } else {
            // Only the two privacy constants consult online config. For a terms document url is
            // null, so it always takes the direct-load branch below.
            String url = this.policy == PolicyDocument.PRIVACY_POLICY || this.policy == PolicyDocument.PRIVACY_POLICY_CN
                    ? OnlineConfig.getString("privacy_url") : null;
            if (TextUtils.isEmpty(url)) {
                // Prefers the document's own URL and uses the fallback only when that URL is
                // empty.
                this.webView.loadUrl(TextUtils.isEmpty(this.policy.getUrl()) ? this.policy.getFallbackUrl() : this.policy.getUrl());
                return;
            }
            this.webView.loadUrl(url);
            // The client is attached only on this path, so only a remotely configured privacy URL
            // gets error recovery.
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Reloads the fallback only while the current page is still the configured
                    // URL, so errors after navigating elsewhere are ignored.
                    if (TextUtils.equals(PolicyWebActivity.this.webView.getUrl(), url)) {
                        PolicyWebActivity.this.webView.loadUrl(PolicyWebActivity.this.policy.getFallbackUrl());
                    }
                }
            });
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting this item finishes the activity with the same back animation that
        // onBackPressed uses.
        if (item.getItemId() == 16908332) {
            finish();
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, which finishes the activity, so these animations replace its default
        // exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }
}
