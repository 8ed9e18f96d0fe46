/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelritix.testlogic.ui;

class NativeCameraAccessor {}
