/*
 * Abstract base type with no members or behavior.
 */
package com.obdator.engine.info;

public abstract class InfoBase {
	
}
