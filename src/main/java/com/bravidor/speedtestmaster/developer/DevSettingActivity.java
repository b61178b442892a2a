/*
 * A developer settings screen whose public methods taking a View are the click-handler shape
 * Android uses for layout-declared handlers. Each handler fires one diagnostic or test action:
 * clearing the cache, consuming purchases, launching ad test tools, checking usage-access
 * permission, fetching the external IP, faking purchase warnings, reading signal strength or
 * opening other screens. Results mostly go to the log or a toast, and only the AppOpsService field
 * is kept between calls.
 */
package com.bravidor.speedtestmaster.developer;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.Purchase;
import com.synerix.android.purchase.PurchaseAgent;
import com.synerix.android.purchase.data.EntitlementsBean;
import com.synerix.android.purchase.ui.PurchaseWarnDialog;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.PurchaseGuideActivity;
import com.bravidor.speedtestmaster.base.Navigator;
import com.bravidor.speedtestmaster.core.fancy.FastComUrlFetcher;
import com.bravidor.speedtestmaster.http.AccessCheckCallback;
import com.bravidor.speedtestmaster.http.ApiUrls;
import com.bravidor.speedtestmaster.http.HttpRequestClient;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.AppOpsService;
import com.bravidor.speedtestmaster.utils.CollectionUtils;
import com.bravidor.speedtestmaster.utils.DevSettingUtil;
import com.bravidor.speedtestmaster.utils.FileOperationUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.NetworkOperate;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DevSettingActivity extends AppCompatActivity {

	private static final String TAG = DevSettingActivity.class.getSimpleName();

	/**
	 * One service per activity instance, started on demand by onAppOpsService.
	 */
	private AppOpsService appOpsService = new AppOpsService();

	private static void logValue(int value) {
		LogUtil.d(TAG, "==========>value:" + value);
	}

	public void clearCache(View view) {
		// The size is read before clearing, so the printed value is the pre-clear total.
		String cacheSize = FileOperationUtils.getTotalCacheSize();
		System.out.println("=============>cacheSize: " + cacheSize);
		FileOperationUtils.clearCache();
	}

	public void consumePurchase(View view) {
		List<Purchase> purchaseList = PurchaseAgent.PurchaseUtils.getPurchases().getValue();
		// Returns when there are no current purchases to consume.
		if (CollectionUtils.isEmpty(purchaseList)) {
			return;
		}
		for(int i=0; i<purchaseList.size(); i++) {
			PurchaseAgent.PurchaseUtils.consumePurchases(purchaseList, new Function1<Boolean, Unit>() {
				// The completion flag is discarded.
				@Override
				public Unit invoke(Boolean aBoolean) {
					return null;
				}

			});
		}
	}

	public void onAdTestSuit(View view) {
		DevSettingUtil.launchMediationTestSuite(this);
	}

	public void onAppOpsService(View view) {
		// The service gets this activity and its lifecycle, and the outcome is only shown as a
		// short toast.
		appOpsService.start(this, getLifecycle(), new AccessCheckCallback() {
			@Override
			public void onSuccess() {
				Toast.makeText(DevSettingActivity.this, "Permission Granted!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailed() {
				Toast.makeText(DevSettingActivity.this, "Please find \"Speedtest Master\" and grant the permission", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check covers themes without an action bar.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		setContentView(R.layout.activity_dev_setting);
	}

	public void onExternalIp(View view) {
		Random random = new Random();
		String[] urlList = ApiUrls.ipCheckUrls;
		// nextInt(length) yields 0 to length-1; with three URLs that is 0, 1 or 2, and it throws
		// IllegalArgumentException if the array is empty.
		int index = random.nextInt(urlList.length);
		// enqueue runs the request asynchronously, and the callbacks below only log the result.
		HttpRequestClient.getInstance()
				.get(urlList[index])
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
						// Non-2xx responses and empty bodies are dropped without logging.
						if (response.isSuccessful()) {
							if (response.body() == null) {
								return;
							}
							try {
								// string() reads the whole body; an IOException is printed and
								// otherwise ignored.
								String body = response.body().string();
								LogUtil.d(TAG, "==========>ExternalIp:" + body);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
						LogUtil.d(TAG, "==========>ExternalIp.onFailure:" + t);
					}
				});
	}

	public void onFancy(View view) {
		FastComUrlFetcher.getInstance().loadUrls();
	}

	public void onLocationServiceSetting(View view) {
		Navigator.navigateLocationServiceSetting(this);
	}

	public void onPremium(View view) {
	}

	public void onPurchaseGuide(View view) {
		startActivity(new Intent(this, PurchaseGuideActivity.class));
	}

	public void onPurchaseWarn(View view) {
		// The list offers three options whose click position (0, 1 or 2) picks the entitlement
		// built below.
		new AlertDialog.Builder(this)
				.setItems(
						new String[]{
								"success",
								"grace",
								"on hold"
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								EntitlementsBean entitlementsBean = new EntitlementsBean();
								entitlementsBean.setProduct_identifier("premium_1_month_20190618");
								// Case 0 sets expiry to 0; case 1 sets payment state 0 with expiry
								// 3 days (259,200,000 ms) ahead; case 2 sets payment state 0 with
								// expiry 60,000 ms in the past.
								switch (which) {
									case 0:
										entitlementsBean.setExpires_date_ms(0);
										break;
									case 1:
										entitlementsBean.setPayment_state(0);
										entitlementsBean.setExpires_date_ms(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3));
										break;
									case 2:
										entitlementsBean.setPayment_state(0);
										entitlementsBean.setExpires_date_ms(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(1));
										break;
								}

								// Shows the warning dialog for the faked entitlement, not for a
								// real purchase.
								new PurchaseWarnDialog(DevSettingActivity.this, entitlementsBean)
										.show();
							}
						}
				)
				.show();
	}

	public void onSignalStrength(View view) {
		// requestPermissions returns at once with request code 1, so the query below runs before
		// the user answers.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
		// Each reported int value is passed to logValue and logged.
		NetworkOperate.getPhoneSignalStrength(DevSettingActivity::logValue);
	}

	public void onSimCardSubId(View view) {
		NetworkOperate.getDefaultDataSubId();
	}

	public void onSpeedTestError(View view) {
		startActivity(new Intent(this, FragmentTestActivity.class));
	}

	public void testAppLovin(View view) {
		DevSettingUtil.testAppLovin(this);
	}
}
