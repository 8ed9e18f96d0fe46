/*
 * Marker annotation with source retention, discarded at compile time.
 */
package com.pelritix.testlogic.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface CameraSourceAnnotation {
}
