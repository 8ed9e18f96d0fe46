package com.obdator.engine.info;

/**
 * Member-less holder class.
 */
public final class InfoConstants
{
	/**
	 * (Obviously) do not allow instantiation
	 */
	private InfoConstants()
	{}
	
}
