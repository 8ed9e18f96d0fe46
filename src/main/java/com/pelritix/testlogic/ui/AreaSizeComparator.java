/*
 * Ascending order by width times height.
 */
package com.pelritix.testlogic.ui;

import android.util.Size;

import java.util.Comparator;

// Orders sizes by their area.
class AreaSizeComparator
implements Comparator<Size> {
   @Override
   public int compare(Size t, Size t2) {
      // The products are taken in long so large sizes cannot overflow int, and signum yields -1, 0
      // or 1.
      return Long.signum((long)(((long)t.getWidth() * (long)t.getHeight()) - ((long)t2.getWidth() * (long)t2.getHeight())));
   }
}
