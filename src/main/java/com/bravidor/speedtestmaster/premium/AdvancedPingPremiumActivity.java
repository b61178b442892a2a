/*
 * Purchase screen for the advanced ping feature, built on PremiumBaseActivity. start opens it with
 * a "source" extra only when billing reports ready; otherwise it shows a PremiumDialog. onCreate
 * builds a three-column product grid and then calls onSetupContent. The base class then delivers
 * products through onProductsLoaded or onProductsEmpty, which toggle the loading indicator, the
 * grid and the subscribe button. Picking a product only logs and reports it. The subscribe button
 * passes the adapter's selected product and full list to onSubscribeRequested.
 */
package com.bravidor.speedtestmaster.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.purchase.PurchaseAgent;
import com.synerix.android.purchase.ui.PremiumDialog;
import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.premium.adapter.ProductAdapter;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.purchase.PurchaseEventAgent;
import com.bravidor.speedtestmaster.view.DotPollingView;
import com.bravidor.speedtestmaster.vo.ProductVO;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import decoration.GridSpacingDecoration;

public class AdvancedPingPremiumActivity extends PremiumBaseActivity implements View.OnClickListener {
    private static final String TAG = AdvancedPingPremiumActivity.class.getSimpleName();
    private AutofitTextView emptyText;
    private DotPollingView loadingView;
    private ProductAdapter productAdapter;
    private RecyclerView productList;

    private void showTerms() {
        // tvTerms and back resolve from the imported R class, while the other ids use the fully
        // qualified com.bravidor.speedtestmaster.R.
        TextView tvTerms = findViewById(R.id.tvTerms);
        // The terms only become visible once products load, and ScrollingMovementMethod lets them
        // scroll inside their own bounds.
        tvTerms.setVisibility(0);
        tvTerms.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initViews() {
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(com.bravidor.speedtestmaster.R.id.tv_title);
        this.loadingView = findViewById(com.bravidor.speedtestmaster.R.id.dot_polling_view);
        this.productList = findViewById(com.bravidor.speedtestmaster.R.id.rv_products);
        // The view held as emptyText is the btn_subscribe button, which is why onClick treats
        // clicks on it as subscribe requests.
        this.emptyText = findViewById(com.bravidor.speedtestmaster.R.id.btn_subscribe);
        title.setText(com.bravidor.speedtestmaster.R.string.advanced_ping_premium_title);
        this.productList.setLayoutManager(new GridLayoutManager(this, 3));
        this.productList.addItemDecoration(new GridSpacingDecoration(DensityUtil.dip2px(this, 16.0f)));
        this.productAdapter = new ProductAdapter(this);
        this.productList.setAdapter(this.productAdapter);
        this.productAdapter.setOnItemClickListener(productVO -> onProductSelected(productVO));
        back.setOnClickListener(this);
        this.emptyText.setOnClickListener(this);
        // onSetupContent is an empty hook in PremiumBaseActivity. It runs after the adapter
        // exists, so an override can rely on it.
        onSetupContent();
    }

    private void onProductSelected(ProductVO productVO) {
        // A null selection is ignored. Otherwise the selection is logged and reported with the
        // launching intent's source extra, and no purchase starts.
        if (productVO == null) {
            return;
        }
        LogUtil.d(TAG, productVO.getLogEventMonth());
        PurchaseEventAgent.INSTANCE.onSelectProduct(this, getIntent().getStringExtra("source"), productVO.getProductId());
    }

    public static void start(Context context, String source) {
        if (context == null) {
            return;
        }
        // When billing is not ready the screen is never opened, and the dialog is shown on the
        // given context instead.
        if (PurchaseAgent.INSTANCE.isBillingReady()) {
            Intent intent = new Intent(context, AdvancedPingPremiumActivity.class);
            intent.putExtra("source", source);
            context.startActivity(intent);
            return;
        }
        new PremiumDialog(context).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes. The subscribe button forwards the adapter's current selection, which may
        // be null, in which case onSubscribeRequested does nothing.
        if (id != R.id.back) {
            if (id == com.bravidor.speedtestmaster.R.id.btn_subscribe) {
                onSubscribeRequested(this.productAdapter.getSelectedProduct(), this.productAdapter.getProducts());
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bravidor.speedtestmaster.R.layout.activity_advanced_ping_premium);
        initViews();
    }

    @Override
    public void onProductsEmpty() {
        // With no products everything is hidden, including the loading indicator, so the screen
        // shows neither a loader nor a list.
        this.loadingView.setVisibility(8);
        this.productList.setVisibility(8);
        this.emptyText.setVisibility(8);
    }

    @Override
    public void onProductsLoaded(List<ProductVO> products) {
        this.loadingView.setVisibility(8);
        this.productList.setVisibility(0);
        this.emptyText.setVisibility(0);
        // Products arrive sorted by ProductPeriodComparator from the base class, as a fresh list
        // on every change to the SKU data.
        this.productAdapter.updateProducts(products);
        showTerms();
    }
}
