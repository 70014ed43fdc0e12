package com.quatemex.futureactor.linkfuture.api;

import com.quatemex.futureactor.linkfuture.op.MapOp;
import com.quatemex.futureactor.linkfuture.op.Transformer;

/**
 * Stages form a linked chain: each builder call appends at the tail and returns the receiver, so
 * calls can be chained. Nothing runs until start.
 */
public interface Flow
{
    /**
     * 切换线程执行器
     * 
     * @param executor
     * @return
     */
    public Flow runOn(FlowExecutor executor);
    
    /**
     * 所有的处理都是有顺序，先执行。简单处理直接next执行过去即可
     * 
     * @param processor
     * @return
     */
    public Flow next(Processor<?> processor);
    
    /**
     * 对上游传递下来的数据进行映射，并将映射结果传递给下一个环节
     * 
     * @param <T>
     * @param map
     * @return
     */
    public <T> Flow map(MapOp<T> map);
    
    /**
     * 对当前的流进行组合操作
     * 
     * @param transformer
     * @return
     */
    public Flow compose(Transformer transformer);
    
    /**
     * 如果上游是一个数组或者集合类型，挨个处理，并且逐个传递，分成多个消息包发送出去
     * 
     * @return
     */
    public Flow traverse();
    
    /**
     * 开始执行该流，因为流可能很复杂，因此使用start来触发执行，而不是每个环节执行完自动触发下一个
     */
    public void start();
}
