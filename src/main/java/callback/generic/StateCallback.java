/*
 * Generic callback that reports a non-null state of the caller's chosen type.
 */
package callback.generic;

import androidx.annotation.NonNull;

public interface StateCallback<StateT> {
    void onStateChanged(@NonNull StateT state);
}
