/*
 * Stand-in for the data-binding runtime's DataBindingComponent: the holder of instance binding
 * adapters; this app's adapters are all static, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
