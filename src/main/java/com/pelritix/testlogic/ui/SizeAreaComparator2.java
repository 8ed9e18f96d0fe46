/*
 * Orders Size values by pixel area, smallest first.
 */
package com.pelritix.testlogic.ui;

import android.util.Size;

import java.util.Comparator;

class SizeAreaComparator2 implements Comparator<Size> {
    SizeAreaComparator2() {
    }

    public int compare(Size lhs, Size rhs) {
        // Areas are computed as long so large sizes cannot overflow int. For example, 1920x1080
        // against 1280x720 gives signum(2073600 - 921600) = 1.
        return Long.signum(((long) lhs.getWidth()) * ((long) lhs.getHeight()) - ((long) rhs.getWidth()) * ((long) rhs.getHeight()));
    }
}
