/*
 * Member-less annotation kept only in source, so reflection never sees it.
 */
package com.pelritix.testlogic.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE)
@interface SourceRetainedMarker {
}
