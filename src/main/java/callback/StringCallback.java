/*
 * Single-method callback that delivers one non-null string result.
 */
package callback;

import androidx.annotation.NonNull;

public interface StringCallback {

    void onResult(@NonNull String s);
}
