/*
 * Checked exception type with no members of its own.
 */
package com.obdator.engine;

public class EngineException extends Exception {
}
