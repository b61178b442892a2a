/*
 * Callback that receives the clicked item itself, of type T.
 */
package listener;

public interface ItemClickListener<T> {
    void onItemClick(T item);
}
