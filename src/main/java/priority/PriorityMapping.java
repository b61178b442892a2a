/*
 * Two-way lookup between datatransport Priority constants and small integers, built once in a
 * static initializer. valueByPriority is filled by hand, and priorityByValue is derived from it.
 */
package priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

public final class PriorityMapping {
    private static SparseArray<Priority> priorityByValue = new SparseArray<>();
    private static HashMap<Priority, Integer> valueByPriority = new HashMap<>();

    static {
        // Only three constants are registered. toValue throws IllegalStateException for any other
        // Priority, and fromValue throws IllegalArgumentException for any int outside 0 to 2.
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        for (Priority priority : valueByPriority.keySet()) {
            // SparseArray.append falls back to an ordinary put when keys arrive out of order, so
            // HashMap's unspecified iteration order still yields a correct reverse map. For
            // example, HIGHEST mapped to 2 makes 2 map back to HIGHEST.
            priorityByValue.append(valueByPriority.get(priority).intValue(), priority);
        }
    }

    public static int toValue(@NonNull Priority priority) {
        Integer priorityValue = valueByPriority.get(priority);
        if (priorityValue == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return priorityValue.intValue();
    }

    @NonNull
    public static Priority fromValue(int i) {
        Priority result = priorityByValue.get(i);
        if (result != null) {
            return result;
        }
        throw new IllegalArgumentException("Unknown Priority for value " + i);
    }
}
