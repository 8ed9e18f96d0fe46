/*
 * Marker annotation kept only in source, so it is absent from class files and at runtime.
 */
package com.pelritix.testlogic.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface SourceRetainedMarker2 {
}
