/*
 * Message callback and identity contract for actors held by the dispatcher.
 */
package com.quatemex.futureactor.lightactor.api;

public interface Actor<E>
{
	public void onRecive(E message);
	
	public String id();
}
