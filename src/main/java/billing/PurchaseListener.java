package billing;

import com.android.billingclient.api.PurchasesUpdatedListener;

import androidx.annotation.NonNull;

import kotlin.Metadata;

@Metadata(bv = {}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&\u00a8\u0006\b", d2 = {"Lu/a;",
        "Lcom/android/billingclient/api/t;", "", "sku", "", "isRestore", "Lkotlin/n2;", "onPurchaseSuccess",
        "purchase_release"}, k = 1, mv = {1, 6, 0})
public interface PurchaseListener extends PurchasesUpdatedListener {
    void onPurchaseSuccess(@NonNull String sku , boolean isRestore);
}
