package com.quatemex.futureactor.lightactor.api;

/**
 * Maps actor ids to contexts; send needs an existing registration.
 */
public interface ActorDispatcher
{
	/**
	 * 向框架注册一个actor，如果这个actor已经存在，那么注册失败。需要使用的actor必须先调用本方法进行注册
	 * 
	 * @param actor
	 */
	public <E> void register(Actor<E> actor);
	
	/**
	 * 撤销对actor的注册。撤销将导致新的消息无法进入该actor的队列中。注意，仅将actor从actor索引中删除掉。
	 * 
	 * @param actorId
	 */
	public void revertRegister(String actorId);
	
	/**
	 * 向一个actor发送消息，如果actor无法被找到，那么会抛出异常
	 * 
	 * @param message
	 * @param actorId
	 */
	public void send(Object message, String actorId);
}
