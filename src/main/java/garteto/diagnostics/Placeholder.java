/*
 * Declares an empty package-private class with no fields or methods.
 */
package garteto.diagnostics;

class Placeholder {
}
