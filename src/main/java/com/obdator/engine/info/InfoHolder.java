/*
 * Package-private class with no members or behavior.
 */
package com.obdator.engine.info;

class InfoHolder {
	
}
