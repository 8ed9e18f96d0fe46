/*
 * Holds a text label tied to a RamTest; clear drops the label reference.
 */
package com.pelritix.testlogic;

public class MemoryBlock {
    String label;

    final RamTest ramTest;

    public MemoryBlock(RamTest ramtest, String s) {
        super();
        ramTest = ramtest;
        label = s;
    }

    public void clear() {
        label = null;
    }
}
