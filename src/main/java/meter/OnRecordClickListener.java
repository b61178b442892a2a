/*
 * A callback with a single method and no arguments, so a lambda can implement it.
 */
package meter;

/** Click on the record button of the Wi-Fi signal meter. */
public interface OnRecordClickListener {
    void onRecordClick();
}
