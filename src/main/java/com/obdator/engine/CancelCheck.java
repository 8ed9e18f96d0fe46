/*
 * Polled by the directory walk to stop early; a null check means no cancellation.
 */
package com.obdator.engine;

interface CancelCheck {
	boolean isCancelled();
}
