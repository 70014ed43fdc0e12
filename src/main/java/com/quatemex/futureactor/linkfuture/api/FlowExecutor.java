/*
 * Decides where a stage's processor runs. Each executor takes the data, the processor and the
 * owning stage, calls process, and routes any throwable to catchExecption with the same stage.
 * CURRENT_THREAD does this synchronously in the caller, while IO and COMPUTE hand the call to a
 * thread pool and return at once. The processors in Node and Flows forward their results through
 * current.chain, which executes the next stage through that stage's own executor. So the choice
 * made here decides which thread runs every later stage, until a stage with a different executor
 * takes over.
 */
package com.quatemex.futureactor.linkfuture.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public interface FlowExecutor
{
    /**
     * Runs nested on the caller's stack: process calls chain, which runs the next CURRENT_THREAD
     * stage inside this call, so each stage of a long flow adds frames.
     */
    public static final FlowExecutor CURRENT_THREAD = new FlowExecutor() {
        
        @Override
        public void execute(Object data, Processor processor, Stage current)
        {
            try
            {
                processor.process(data, current);
            }
            catch (Throwable e)
            {
                // A throwable that escapes a later stage's catchExecption propagates back through
                // chain into this catch, so this processor's catchExecption sees it too. A
                // throwable thrown by catchExecption here propagates to the caller.
                processor.catchExecption(e, current);
            }
        }
        
        @Override
        public String name()
        {
            return "current_thread_flowexecutor";
        }
    };
    /**
     * The pool is created when the interface's constants are initialized. A cached pool reuses
     * idle threads and starts new ones when all are busy, so the number of concurrent IO stages is
     * not capped.
     */
    public static final FlowExecutor IO              = new FlowExecutor() {
                                                         
                                                         ExecutorService service = Executors.newCachedThreadPool(new ThreadFactory() {
                                                                                     int i = 0;
                                                                                     
                                                                                     @Override
                                                                                     public Thread newThread(Runnable r)
                                                                                     {
                                                                                         // Threads are named FlowExecutor-IO-0,
                                                                                         // FlowExecutor-IO-1 and so on, in creation order.
                                                                                         return new Thread(r, "FlowExecutor-IO-" + i++);
                                                                                     }
                                                                                 });
                                                         
                                                         @Override
                                                         public void execute(final Object data, final Processor processor, final Stage current)
                                                         {
                                                             // execute returns before process runs. process and
                                                             // catchExecption both run on the pool thread, and a
                                                             // throwable from catchExecption ends the task on
                                                             // that thread.
                                                             service.execute(new Runnable() {
                                                                 
                                                                 @Override
                                                                 public void run()
                                                                 {
                                                                     try
                                                                     {
                                                                         processor.process(data, current);
                                                                     }
                                                                     catch (Throwable e)
                                                                     {
                                                                         processor.catchExecption(e, current);
                                                                     }
                                                                 }
                                                             });
                                                         }
                                                         
                                                         @Override
                                                         public String name()
                                                         {
                                                             return "io_executor";
                                                         }
                                                     };
    /**
     * The fixed pool holds twice the processor count plus one threads, for example 9 threads on a
     * 4-processor machine. Further tasks wait in the pool's queue.
     */
    public static final FlowExecutor COMPUTE         = new FlowExecutor() {
                                                         
                                                         ExecutorService service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1, new ThreadFactory() {
                                                                                     int i = 0;
                                                                                     
                                                                                     @Override
                                                                                     public Thread newThread(Runnable r)
                                                                                     {
                                                                                         return new Thread(r, "FlowExecutor-COMPUTE-" + i++);
                                                                                     }
                                                                                 });
                                                         
                                                         @Override
                                                         public void execute(final Object data, final Processor processor, final Stage current)
                                                         {
                                                             // This is the same hand-off as IO, only bounded by
                                                             // the fixed pool size.
                                                             service.execute(new Runnable() {
                                                                 
                                                                 @Override
                                                                 public void run()
                                                                 {
                                                                     try
                                                                     {
                                                                         processor.process(data, current);
                                                                     }
                                                                     catch (Throwable e)
                                                                     {
                                                                         processor.catchExecption(e, current);
                                                                     }
                                                                 }
                                                             });
                                                         }
                                                         
                                                         @Override
                                                         public String name()
                                                         {
                                                             return "compute_executor";
                                                         }
                                                     };
    
    /**
     * The name appears in the names of runOn nodes, for example flow-<digits>-runon-io_executor.
     */
    public String name();
    
    /**
     * current is the stage that owns processor, and it is what processor uses to chain or report
     * onward.
     */
    public void execute(Object data, Processor<?> processor, Stage current);
}
