/*
 * Holds a named selection with an enabled flag and a list of integer indices; the values are
 * stored as given and nothing here checks them.
 */
package com.pelritix.communicator;

import java.util.List;

public class TestSelection {

    private boolean enabled;
    private String name;
    private List<Integer> indices;

    public List<Integer> getIndices() {
        return indices;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndices(List<Integer> indices) {
        this.indices = indices;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

}
