package com.pelritix.testlogic.ui;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class UnusedPlaceholder2 {}
