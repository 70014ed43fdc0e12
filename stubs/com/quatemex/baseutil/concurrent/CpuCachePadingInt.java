// Stand-in for the maker's baseutil library (com.quatemex.baseutil), which can't be had here:
// an int cell changed by compare-and-swap, handed on to the JDK's AtomicInteger.
package com.quatemex.baseutil.concurrent;

import java.util.concurrent.atomic.AtomicInteger;

public class CpuCachePadingInt
{
	private final AtomicInteger value;
	
	public CpuCachePadingInt(int initValue)
	{
		value = new AtomicInteger(initValue);
	}
	
	public int value()
	{
		return value.get();
	}
	
	public boolean compareAndSwap(int expect, int update)
	{
		return value.compareAndSet(expect, update);
	}
	
	public void set(int newValue)
	{
		value.set(newValue);
	}
}
