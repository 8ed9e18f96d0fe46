/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obdator.engine;

class Placeholder {}
