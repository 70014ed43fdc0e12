/*
 * Checks ActorDispatcherImpl on a four-thread pool against four rules. Messages from several
 * sending threads reach one actor in each sender's order, never in two concurrent onRecive calls.
 * An exception from onRecive does not stop later delivery. A second register under a taken id
 * leaves the first actor receiving. A send to a reverted or unknown id throws. Each test registers
 * a Recorder, sends, and waits on its latch with a timeout before asserting, and the pool is shut
 * down after every test.
 */
package com.quatemex.futureactor.lightactor.actorcontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatemex.futureactor.lightactor.api.Actor;
import com.quatemex.futureactor.lightactor.api.ActorDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class ActorDispatcherImplTest
{
	private final ExecutorService	service		= Executors.newFixedThreadPool(4);
	private final ActorDispatcher	dispatcher	= new ActorDispatcherImpl(service);
	
	@After
	public void shutdown()
	{
		service.shutdownNow();
	}
	
	/**
	 * Counts the onRecive calls running at once to detect overlap and keeps arrival order in
	 * received. received is a plain ArrayList, so tests read it only after the latch, counted down
	 * once per message, reaches zero.
	 */
	private static class Recorder implements Actor<int[]>
	{
		final String			id;
		volatile CountDownLatch	latch;
		final List<int[]>		received	= new ArrayList<int[]>();
		final AtomicInteger		running		= new AtomicInteger();
		volatile boolean		overlapped;
		
		Recorder(String id, int expected)
		{
			this.id = id;
			this.latch = new CountDownLatch(expected);
		}
		
		@Override
		public void onRecive(int[] message)
		{
			if (running.incrementAndGet() > 1)
			{
				overlapped = true;
			}
			received.add(message);
			// Yielding inside the counted section widens the window in which a second concurrent
			// call would see running above one.
			Thread.yield();
			running.decrementAndGet();
			latch.countDown();
		}
		
		@Override
		public String id()
		{
			return id;
		}
	}
	
	@Test
	public void messagesArriveInSenderOrderOneAtATime() throws Exception
	{
		final int senders = 4, each = 2000;
		final Recorder actor = new Recorder("a", senders * each);
		dispatcher.register(actor);
		for (int s = 0; s < senders; s++)
		{
			final int sender = s;
			new Thread(new Runnable() {
				
				@Override
				public void run()
				{
					for (int i = 0; i < each; i++)
					{
						dispatcher.send(new int[] { sender, i }, "a");
					}
				}
			}).start();
		}
		assertTrue(actor.latch.await(10, TimeUnit.SECONDS));
		assertTrue("onRecive ran twice at once", !actor.overlapped);
		// next holds, per sender, the index expected next. If sender 2's messages arrive as i=0
		// then i=1, next[2] goes 0, 1, 2, and any reordering within one sender fails the equality.
		int[] next = new int[senders];
		for (int[] message : actor.received)
		{
			assertEquals(next[message[0]]++, message[1]);
		}
	}
	
	@Test
	public void actorGoesOnAfterOnReciveThrows() throws Exception
	{
		Recorder actor = new Recorder("throws", 1) {
			
			@Override
			public void onRecive(int[] message)
			{
				if (message[1] < 0)
				{
					throw new IllegalStateException("refused");
				}
				super.onRecive(message);
			}
		};
		dispatcher.register(actor);
		dispatcher.send(new int[] { 0, -1 }, "throws");
		dispatcher.send(new int[] { 0, 1 }, "throws");
		assertTrue("the actor stayed BUSY after onRecive threw", actor.latch.await(5, TimeUnit.SECONDS));
	}
	
	@Test
	public void secondRegisterUnderTakenIdKeepsFirst() throws Exception
	{
		Recorder first = new Recorder("same", 1);
		Recorder second = new Recorder("same", 1);
		dispatcher.register(first);
		dispatcher.register(second);
		for (int i = 0; i < 2; i++)
		{
			// the second message comes after the first run ended: the actor went back to IDLE
			first.latch = new CountDownLatch(1);
			dispatcher.send(new int[] { 0, i }, "same");
			assertTrue(first.latch.await(5, TimeUnit.SECONDS));
		}
		// The second actor got nothing: its latch still stands at its initial count of one.
		assertEquals(1, second.latch.getCount());
	}
	
	@Test
	public void sendToRevertedOrUnknownIdThrows()
	{
		dispatcher.register(new Recorder("gone", 1));
		dispatcher.revertRegister("gone");
		for (String id : new String[] { "gone", "never" })
		{
			try
			{
				dispatcher.send(new int[] { 0, 0 }, id);
				fail("send to " + id + " should throw");
			}
			catch (RuntimeException expected)
			{
			}
		}
	}
}
