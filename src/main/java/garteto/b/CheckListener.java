/*
 * Callback pair, each method receiving the CheckItem the event concerns.
 */
package garteto.b;

public interface CheckListener {

    void onItemClicked(CheckItem checkItem);
    void onItemChecked(CheckItem checkItem);
}
