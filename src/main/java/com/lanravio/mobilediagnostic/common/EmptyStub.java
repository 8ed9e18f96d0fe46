/*
 * An empty package-private class with no fields, methods or behaviour.
 */
package com.lanravio.mobilediagnostic.common;

class EmptyStub {
}
