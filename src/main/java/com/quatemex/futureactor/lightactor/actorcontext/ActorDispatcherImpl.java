/*
 * Maps actor ids to ActorContextImpl instances that share one ExecutorService. register stores a
 * context, send looks one up and commits the message to it, and revertRegister drops the mapping.
 */
package com.quatemex.futureactor.lightactor.actorcontext;

import com.quatemex.futureactor.lightactor.api.Actor;
import com.quatemex.futureactor.lightactor.api.ActorContext;
import com.quatemex.futureactor.lightactor.api.ActorDispatcher;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;

public class ActorDispatcherImpl implements ActorDispatcher
{
	private ConcurrentMap<String, ActorContext<?>>	actorContextStore	= new ConcurrentHashMap<>();
	private final ExecutorService					service;
	
	public ActorDispatcherImpl(ExecutorService service)
	{
		this.service = service;
	}
	
	@Override
	public void revertRegister(String actorId)
	{
		actorContextStore.remove(actorId);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void send(Object message, String actorId)
	{
		ActorContext<Object> actorContext = (ActorContext<Object>) actorContextStore.get(actorId);
		// For an unregistered id, get returns null here, so commit throws NullPointerException.
		actorContext.commit(message);
	}
	
	@Override
	public <E> void register(Actor<E> actor)
	{
		// putIfAbsent keeps the first context for an id, so a later actor with the same id is
		// silently ignored.
		actorContextStore.putIfAbsent(actor.id(), new ActorContextImpl<E>(actor, service));
	}
	
}
