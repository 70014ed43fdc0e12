// Stand-in for the maker's baseutil library (com.quatemex.baseutil), which can't be had here:
// a first-in first-out queue that many threads offer to and one thread drains,
// handed on to the JDK's ConcurrentLinkedQueue.
package com.quatemex.baseutil.concurrent;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MPSCQueue<E>
{
	private final ConcurrentLinkedQueue<E> queue = new ConcurrentLinkedQueue<E>();
	
	public void offer(E e)
	{
		queue.offer(e);
	}
	
	/**
	 * @return the oldest element, or null when the queue is empty
	 */
	public E poll()
	{
		return queue.poll();
	}
	
	public boolean isEmpty()
	{
		return queue.isEmpty();
	}
}
