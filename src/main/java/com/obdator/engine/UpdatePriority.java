/*
 * Update speed levels passed through UpdateConfig.setUpdatePriority; the default
 * applyUpdatePriority ignores them.
 */
package com.obdator.engine;

public enum UpdatePriority
{
	DEFAULT,
	SLOW,
	FAST,
	IMMEDIATE
}
