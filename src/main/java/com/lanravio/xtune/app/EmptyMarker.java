/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanravio.xtune.app;

class EmptyMarker {
}
