package com.quatemex.futureactor.linkfuture.api;

public interface Stage
{
    /**
     * 前一个阶段
     * 
     * @return
     */
    public Stage prev();
    
    public String name();
    
    /**
     * 走向开始执行该阶段
     * 
     * @param data
     */
    public void execute(Object data);
    
    /**
     * 继续往下面一个环节传递执行
     * 
     * @param data
     */
    public void chain(Object data);
    
    /**
     * Passes e to the next stage's catchExecption; does nothing at the tail.
     */
    public void chainThrowable(Throwable e);
}
