/*
 * Marker annotation with source retention, so the compiler discards it and it is absent at run
 * time.
 */
package com.pelritix.testlogic.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface SourceOnlyMarker {
}
