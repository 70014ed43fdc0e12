/*
 * Implements a flow as a doubly linked list of stages, where each Node pairs a processor with the
 * executor that runs it. The builder methods next, map, runOn and traverse recurse along next to
 * append a node at the tail. They return the node they were called on, so chained calls from the
 * head keep extending one list. start appends a no-op terminal node, walks prev back to the head
 * and executes it. Each processor then pushes its results onward with chain, which runs the next
 * node through that node's executor.
 */
package com.quatemex.futureactor.linkfuture.flow;

import com.quatemex.baseutil.uniqueid.AutumnId;
import com.quatemex.baseutil.uniqueid.Uid;
import com.quatemex.futureactor.linkfuture.api.Flow;
import com.quatemex.futureactor.linkfuture.api.FlowExecutor;
import com.quatemex.futureactor.linkfuture.api.Processor;
import com.quatemex.futureactor.linkfuture.api.Stage;
import com.quatemex.futureactor.linkfuture.op.MapOp;
import com.quatemex.futureactor.linkfuture.op.Transformer;
import com.quatemex.futureactor.linkfuture.processor.ProcessorAdapter;

import java.util.Collection;

public class Node implements Flow, Stage
{
    protected final Processor<?>           processor;
    /**
     * next is set by the first builder call, and later calls pass through it to the tail. It stays
     * null on the tail, where chain and chainThrowable do nothing.
     */
    protected Node                         next;
    protected final Node                   prev;
    /**
     * Only the four-argument constructor sets a custom executor. Every other node runs with
     * CURRENT_THREAD, that is, on whatever thread the previous node chained from.
     */
    protected final FlowExecutor           executor;
    protected final String                 name;
    protected static final Uid             NAME = AutumnId.instance();
    
    public Node(String name, Processor<?> processor, Node prev, FlowExecutor executor)
    {
        this.name = name;
        this.processor = processor;
        this.prev = prev;
        this.executor = executor;
    }
    
    public Node(String name, Processor<?> processor, Node prev)
    {
        this.name = name;
        this.processor = processor;
        this.prev = prev;
        this.executor = FlowExecutor.CURRENT_THREAD;
    }
    
    public Node(Processor<?> processor, Node prev)
    {
        this.name = "flow-" + NAME.generateDigits();
        this.processor = processor;
        this.prev = prev;
        this.executor = FlowExecutor.CURRENT_THREAD;
    }
    
    @Override
    public Flow next(Processor<?> processor)
    {
        // Appends at the tail. On a flow head -> A -> B, next(p) recurses through A and B and
        // links p after B, and the call still returns head.
        if (next == null)
        {
            next = new Node(processor, this);
        }
        else
        {
            next.next(processor);
        }
        return this;
    }
    
    /**
     * Processor of the terminal node added by start; it drops whatever reaches the end of the
     * flow.
     */
    private static final Processor<?> nop = new ProcessorAdapter<Object>() {
                                              
                                              @Override
                                              public void process(Object data, Stage current)
                                              {
                                              }
                                              
                                          };
    
    @Override
    public void start()
    {
        if (next != null)
        {
            // Delegates to the tail, so start behaves the same whichever node it is called on.
            next.start();
        }
        else
        {
            // append a terminal stage, then start execution from the head of the flow
            this.next = new Node("flow-end-" + NAME.generateDigits(), nop, this);
            // The head is the node whose prev is null; for a from() head, execute(null)
            // substitutes the initial data.
            Stage p = this;
            while (p.prev() != null)
            {
                p = p.prev();
            }
            p.execute(null);
        }
    }
    
    @Override
    public void execute(Object data)
    {
        // The node passes itself as the current stage, so the processor's chain call reaches this
        // node's next.
        executor.execute(data, processor, this);
    }
    
    /**
     * Shared processor of runOn nodes. It forwards data unchanged, so the node exists only to move
     * execution onto its executor.
     */
    private static final Processor<?> runOn = new ProcessorAdapter<Object>() {
                                                
                                                @Override
                                                public void process(Object data, Stage current)
                                                {
                                                    current.chain(data);
                                                }
                                            };
    
    @Override
    public Flow runOn(FlowExecutor executor)
    {
        if (next == null)
        {
            // For example, runOn(IO) followed by map(f) gives a runon node on IO, then a map node.
            // The map node uses CURRENT_THREAD, so f runs on the IO thread that executed the runon
            // node.
            this.next = new Node("flow-" + NAME.generateDigits() + "-runon-" + executor.name(), runOn, this, executor);
        }
        else
        {
            next.runOn(executor);
        }
        return this;
    }
    
    @SuppressWarnings("unchecked")
    private static final Processor<?> traverse = new ProcessorAdapter<Object>() {
                                                   
                                                   @Override
                                                   public void process(Object data, Stage current)
                                                   {
                                                       // Null data throws NullPointerException here, and
                                                       // the executor hands it to this processor's
                                                       // catchExecption. Input that matches none of the
                                                       // branches below chains nothing, so the flow stops
                                                       // at this node.
                                                       Class<?> type = data.getClass();
                                                       // Each primitive array type is tested by its exact
                                                       // class, and its elements are chained one by one as
                                                       // boxed values. For example, int[]{1,2} chains
                                                       // Integer 1, then Integer 2.
                                                       if (type == int[].class)
                                                       {
                                                           for (int i : (int[]) data)
                                                           {
                                                               current.chain(i);
                                                           }
                                                       }
                                                       else if (type == byte[].class)
                                                       {
                                                           for (byte i : (byte[]) data)
                                                           {
                                                               current.chain(i);
                                                           }
                                                       }
                                                       else if (type == short[].class)
                                                       {
                                                           for (short i : (short[]) data)
                                                           {
                                                               current.chain(i);
                                                           }
                                                       }
                                                       else if (type == long[].class)
                                                       {
                                                           for (long i : (long[]) data)
                                                           {
                                                               current.chain(i);
                                                           }
                                                       }
                                                       else if (type == float[].class)
                                                       {
                                                           for (float i : (float[]) data)
                                                           {
                                                               current.chain(i);
                                                           }
                                                       }
                                                       else if (type == double[].class)
                                                       {
                                                           for (double i : (double[]) data)
                                                           {
                                                               current.chain(i);
                                                           }
                                                       }
                                                       else if (type == boolean[].class)
                                                       {
                                                           for (boolean i : (boolean[]) data)
                                                           {
                                                               current.chain(i);
                                                           }
                                                       }
                                                       else if (type == char[].class)
                                                       {
                                                           for (char i : (char[]) data)
                                                           {
                                                               current.chain(i);
                                                           }
                                                       }
                                                       else if (Collection.class.isAssignableFrom(type))
                                                       {
                                                           // Any Collection is chained in its iteration order.
                                                           for (Object each : (Collection<Object>) data)
                                                           {
                                                               current.chain(each);
                                                           }
                                                       }
                                                       else if (type.isArray())
                                                       {
                                                           // This is reached only for arrays of a reference
                                                           // type, since every primitive array class is handled
                                                           // above, so the Object[] cast holds. An int[][]
                                                           // chains each int[] row whole.
                                                           for (Object each : (Object[]) data)
                                                           {
                                                               current.chain(each);
                                                           }
                                                       }
                                                   }
                                               };
    
    @Override
    public Flow traverse()
    {
        if (next == null)
        {
            // Each traversed element is chained separately, so later stages run once per element
            // rather than once per input.
            this.next = new Node("flow-" + NAME.generateDigits() + "-traverse", traverse, this);
        }
        else
        {
            next.traverse();
        }
        return this;
    }
    
    @Override
    public <T> Flow map(final MapOp<T> map)
    {
        if (next == null)
        {
            this.next = new Node(new ProcessorAdapter<T>() {
                
                @Override
                public void process(T data, Stage current)
                {
                    // The result of map, including null, is chained as the single value for the
                    // next stage.
                    Object result = map.map(data);
                    current.chain(result);
                }
                
            }, this);
        }
        else
        {
            next.map(map);
        }
        return this;
    }
    
    @Override
    public Flow compose(Transformer transformer)
    {
        // The result is whatever the transformer returns, which need not be this node.
        return transformer.transform(this);
    }
    
    @Override
    public Stage prev()
    {
        return prev;
    }
    
    @Override
    public String name()
    {
        return name;
    }
    
    @Override
    public void chain(Object data)
    {
        // On the tail, next is null and the data is dropped. start's terminal node gives every
        // stage built before it a successor.
        if (next != null)
        {
            next.execute(data);
        }
    }
    
    @Override
    public void chainThrowable(Throwable e)
    {
        // Skips the next node's process and hands the throwable straight to its catchExecption.
        // This runs on the current thread, not through the next node's executor. On the tail, the
        // throwable is dropped.
        if (next != null)
        {
            next.processor.catchExecption(e, next);
        }
    }
    
}
