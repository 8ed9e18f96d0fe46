/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelritix.foregroundService;

class BatteryPlaceholder {
}
