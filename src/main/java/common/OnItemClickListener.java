/*
 * Callback that reports a tapped item by its position in a list.
 */
package common;

public interface OnItemClickListener {
    void onItemClick(int position);
}
