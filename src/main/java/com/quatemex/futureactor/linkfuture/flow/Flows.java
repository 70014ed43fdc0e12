/*
 * Factory for flow heads. Each head is a Node whose processor only forwards its input with chain,
 * and whose catchExecption prints the throwable and rethrows it wrapped in RuntimeException.
 * Stages added to the returned Flow hang off this head, and start walks back to it to begin
 * execution.
 */
package com.quatemex.futureactor.linkfuture.flow;

import com.quatemex.baseutil.uniqueid.Uid;
import com.quatemex.baseutil.uniqueid.WinterId;
import com.quatemex.futureactor.linkfuture.api.Flow;
import com.quatemex.futureactor.linkfuture.api.FlowExecutor;
import com.quatemex.futureactor.linkfuture.api.Processor;
import com.quatemex.futureactor.linkfuture.api.Stage;

public class Flows
{
    /**
     * Supplies the digits in the names of from() heads; bindUidInstance swaps it for heads created
     * afterwards.
     */
    private static Uid uid = WinterId.instance();
    
    public static void bindUidInstance(Uid uid)
    {
        Flows.uid = uid;
    }
    
    /**
     * 直接声明一个IO的流。意味着将从一个IO的环节开始处理
     * 
     * @param initData
     * @return
     */
    public static Flow ioFrom(Object initData)
    {
        // The head itself runs in the calling thread; only the runOn stage and the stages after it
        // run on the IO pool.
        return Flows.from(initData).runOn(FlowExecutor.IO);
    }
    
    public static Flow from(final Object initData)
    {
        return new Node("origin-flow-" + uid.generateDigits(), new Processor<Object>() {
            
            @Override
            public void process(Object data, Stage current)
            {
                current.chain(data);
            }
            
            @Override
            public void catchExecption(Throwable e, Stage current)
            {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }, null) {
            
            @Override
            public void execute(Object data)
            {
                // start passes null, so the stored initData is used; a non-null argument replaces
                // it for that run.
                if (data == null)
                {
                    executor.execute(initData, processor, this);
                }
                else
                {
                    executor.execute(data, processor, this);
                }
            }
        };
    }
    
    public static Flow newFlow()
    {
        // There is no initial data: start sends null through the head, so the first stage after it
        // receives null.
        return new Node(new Processor<Object>() {
            
            @Override
            public void process(Object data, Stage current)
            {
                current.chain(data);
            }
            
            @Override
            public void catchExecption(Throwable e, Stage current)
            {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }, null);
        
    }
}
