/*
 * Runs one actor's messages one at a time on a shared ExecutorService. commit enqueues a message
 * and, if the state moves from IDLE to BUSY, submits this object as a task. run then drains the
 * queue into onRecive and resets the state to IDLE.
 */
package com.quatemex.futureactor.lightactor.actorcontext;

import com.quatemex.baseutil.concurrent.CpuCachePadingInt;
import com.quatemex.baseutil.concurrent.MPSCQueue;
import com.quatemex.futureactor.lightactor.api.Actor;
import com.quatemex.futureactor.lightactor.api.ActorContext;

import java.util.concurrent.ExecutorService;

public class ActorContextImpl<E> implements ActorContext<E>, Runnable
{
	private final Actor<E>			actor;
	private MPSCQueue<E>			messages			= new MPSCQueue<E>();
	private final ExecutorService	service;
	private static final int		IDLE				= 0;
	private static final int		BUSY				= 1;
	private CpuCachePadingInt		state				= new CpuCachePadingInt(IDLE);
	
	public ActorContextImpl(Actor<E> actor, ExecutorService service)
	{
		this.actor = actor;
		this.service = service;
	}
	
	@Override
	public void commit(E message)
	{
		messages.offer(message);
		tryExecute();
	}
	
	private void tryExecute()
	{
		// The plain read skips the compareAndSwap when the state is already BUSY. Commits that
		// arrive then only enqueue, and the active run picks their messages up.
		if (state.value() == IDLE)
		{
			if (state.compareAndSwap(IDLE, BUSY))
			{
				service.execute(this);
			}
		}
	}
	
	@Override
	public void run()
	{
		E message;
		try
		{
			while ((message = messages.poll()) != null)
			{
				actor.onRecive(message);
			}
		}
		finally
		{
			// This runs even when onRecive throws, so the context is not left BUSY. Leftover
			// messages are then resubmitted while the exception still propagates to the executor.
			state.set(IDLE);
			// a message may have arrived after the queue was drained but before the state was reset
			if (messages.isEmpty() == false)
			{
				tryExecute();
			}
		}
	}
	
}
