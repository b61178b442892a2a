/*
 * Single-method interface, so Java and Kotlin callers can pass a lambda.
 */
package callback;

/** Click on a tool's start/stop button; running tells whether a test runs now. */
public interface OnTestClickListener {
    void onTestRequested(boolean running);
}
