/*
 * Holds a count and a list of names, each set separately; nothing here keeps the count equal to
 * the list size.
 */
package com.pelritix.communicator;

import java.util.List;

public class SuiteInfo {

    private int count;
    private List<String> names;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<String> getNames() {
        return names;
    }
}
