package com.quatemex.futureactor.lightactor.api;

/**
 * 上下文对象，实现阻塞队列的功能. 通过CAS状态来保证串行化。
 * 
 * @param <E>
 */
public interface ActorContext<E>
{
	/**
	 * 提交一个消息包, 并尝试调度
	 * 
	 * @param message
	 */
	public void commit(E message);
}
