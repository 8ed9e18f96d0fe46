package com.pelritix.testlogic.ui;

import android.util.Size;

import java.util.Comparator;

/**
 * This class is used to compare resolution sizes.
 */

class SizeAreaComparator implements Comparator<Size> {
    @Override
    public int compare(Size size1, Size size2) {
        // Both areas are computed as long, so the product cannot overflow int.
        return Long.signum(
                (long) size1.getWidth() * size1.getHeight() - (long) size2.getWidth() * size2.getHeight());
    }

}
