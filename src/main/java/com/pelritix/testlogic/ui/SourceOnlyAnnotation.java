/*
 * Declares a marker annotation kept only in source, not in class files.
 */
package com.pelritix.testlogic.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface SourceOnlyAnnotation {}
