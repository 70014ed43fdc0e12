package com.quatemex.futureactor.linkfuture.api;

/**
 * One stage's work; process forwards output through current.chain, catchExecption gets whatever
 * process throws.
 */
public interface Processor<E>
{
    /**
     * 处理上游传递下来的数据
     * 
     * @param data
     * @param current
     * @throws Throwable
     */
    public void process(E data, Stage current) throws Throwable;
    
    /**
     * 捕获产生的异常
     * 
     * @param e
     * @param current
     */
    public void catchExecption(Throwable e, Stage current);
}
