package device;

import android.os.Build;

import androidx.annotation.NonNull;

import kotlin.Deprecated;
import kotlin.Metadata;

@Deprecated(message = "Use com.synerix.android.device.info.DeviceBrand")
@Metadata(bv = {}, d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0006\b\u00c7\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0007R\u0011\u0010\u0005\u001a\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u0003\u0010\u0004\u00a8\u0006\b", d2 = {"Lo/a;",
        "", "", "a", "()Ljava/lang/String;", "combineBrandInfo", "<init>", "()V", "device_release"}, k = 1, mv = {1, 6,
        0})
public final class DeviceBrand {
    @NonNull
    public static final DeviceBrand INSTANCE = new DeviceBrand();

    private DeviceBrand() {}

    @NonNull
    public final String getCombineBrandInfo() {
        return Build.MANUFACTURER + '#' + Build.BRAND + '#' + Build.MODEL;
    }
}
