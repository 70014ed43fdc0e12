/*
 * Tests the Flows builder. Stages run in order on the calling thread unless runOn or ioFrom moves
 * them to a named executor. traverse splits arrays and collections into single elements, and
 * compose splices a Transformer's stages in. An exception skips later adapters up to a Processor's
 * catchExecption, newFlow starts with null, and stage names join the flow's uid with the stage
 * kind. The shared record processor appends each value and its thread name to seen and counts down
 * done, so asynchronous tests await done before reading seen.
 */
package com.quatemex.futureactor.linkfuture.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatemex.baseutil.uniqueid.Uid;
import com.quatemex.baseutil.uniqueid.WinterId;
import com.quatemex.futureactor.linkfuture.api.Flow;
import com.quatemex.futureactor.linkfuture.api.FlowExecutor;
import com.quatemex.futureactor.linkfuture.api.Processor;
import com.quatemex.futureactor.linkfuture.api.Stage;
import com.quatemex.futureactor.linkfuture.op.MapOp;
import com.quatemex.futureactor.linkfuture.op.Transformer;
import com.quatemex.futureactor.linkfuture.processor.ProcessorAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FlowsTest
{
    /**
     * Synchronized because record may add from executor threads.
     */
    private final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * volatile because a test replaces the latch between runs while record, possibly on another
     * thread, counts it down.
     */
    private volatile CountDownLatch done = new CountDownLatch(1);
    
    /** records what reaches it, with its thread's name, and does not chain */
    private final Processor<Object> record = new ProcessorAdapter<Object>() {
        
        @Override
        public void process(Object data, Stage current)
        {
            seen.add(data);
            seen.add(Thread.currentThread().getName());
            done.countDown();
        }
    };
    
    private static final MapOp<Integer> plusOne = new MapOp<Integer>() {
        
        @Override
        public Object map(Integer i)
        {
            return i + 1;
        }
    };
    
    @Test
    public void stagesRunInOrderOnCallingThreadUntilOneDoesNotChain()
    {
        // 1 becomes 2 by plusOne, then 20 by the chaining adapter; the first record does not
        // chain, so the second never runs and seen holds one value and one thread name.
        Flows.from(1).map(plusOne).next(new ProcessorAdapter<Integer>() {
            
            @Override
            public void process(Integer data, Stage current)
            {
                current.chain(data * 10);
            }
        }).next(record).next(record).start();
        assertEquals(Arrays.<Object> asList(20, Thread.currentThread().getName()), seen);
    }
    
    /**
     * Every stage here runs on the calling thread, so out is complete when start returns.
     */
    private List<Object> traversed(Object data)
    {
        final List<Object> out = new ArrayList<Object>();
        Flows.from(data).traverse().next(new ProcessorAdapter<Object>() {
            
            @Override
            public void process(Object each, Stage current)
            {
                out.add(each);
            }
        }).start();
        return out;
    }
    
    @Test
    public void traverseSplitsArraysAndCollections()
    {
        // Primitive int and char arrays are split too, their elements arriving boxed.
        assertEquals(Arrays.<Object> asList(1, 2), traversed(new int[] { 1, 2 }));
        assertEquals(Arrays.<Object> asList('a', 'b'), traversed(new char[] { 'a', 'b' }));
        assertEquals(Arrays.<Object> asList("x", "y"), traversed(new String[] { "x", "y" }));
        assertEquals(Arrays.<Object> asList("p", "q"), traversed(Arrays.asList("p", "q")));
    }
    
    @Test
    public void runOnAndIoFromMoveLaterStagesToThatExecutor() throws Exception
    {
        // runOn comes before map, so both map and record run on a compute thread and the
        // assertions must wait on done.
        Flows.from(1).runOn(FlowExecutor.COMPUTE).map(plusOne).next(record).start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(2, seen.get(0));
        assertTrue(((String) seen.get(1)).startsWith("FlowExecutor-COMPUTE-"));
        
        seen.clear();
        done = new CountDownLatch(1);
        Flows.ioFrom(1).next(record).start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(((String) seen.get(1)).startsWith("FlowExecutor-IO-"));
    }
    
    @Test
    public void composeJoinsTheTransformersStages()
    {
        Flows.from(1).compose(new Transformer() {
            
            @Override
            public Flow transform(Flow flow)
            {
                return flow.map(plusOne).map(plusOne);
            }
        }).next(record).start();
        assertEquals(3, seen.get(0));
    }
    
    @Test
    public void exceptionPassesThroughAdaptersToALaterCatch()
    {
        final RuntimeException thrown = new RuntimeException("boom");
        final Throwable[] caught = new Throwable[1];
        // This map throws, so the plusOne map after it is skipped and the exception reaches the
        // next Processor's catchExecption instead of its process.
        Flows.from(1).map(new MapOp<Integer>() {
            
            @Override
            public Object map(Integer i)
            {
                throw thrown;
            }
        }).map(plusOne).next(new Processor<Object>() {
            
            @Override
            public void process(Object data, Stage current)
            {
                seen.add(data);
            }
            
            @Override
            public void catchExecption(Throwable e, Stage current)
            {
                caught[0] = e;
            }
        }).start();
        assertSame(thrown, caught[0]);
        assertTrue(seen.isEmpty());
    }
    
    @Test
    public void newFlowStartsWithNull()
    {
        Flows.newFlow().next(record).start();
        assertEquals(2, seen.size());
        assertNull(seen.get(0));
    }
    
    @Test
    public void stagesAreNamedAfterTheirKindAndUid()
    {
        // A fixed Uid makes the origin's name predictable; the finally block binds the WinterId
        // generator back so later tests get counter ids.
        Flows.bindUidInstance(new Uid() {
            
            @Override
            public String generateDigits()
            {
                return "4711";
            }
        });
        final List<String> names = new ArrayList<String>();
        try
        {
            Flows.from(Arrays.asList(1)).traverse().runOn(FlowExecutor.CURRENT_THREAD).next(new ProcessorAdapter<Object>() {
                
                @Override
                public void process(Object data, Stage current)
                {
                    // Walks from the processor stage back through prev to the origin, so names run
                    // from last stage to first.
                    for (Stage s = current; s != null; s = s.prev())
                    {
                        names.add(s.name());
                    }
                }
            }).start();
        }
        finally
        {
            Flows.bindUidInstance(WinterId.instance());
        }
        // Four stages: processor, runOn, traverse and origin; only the origin name is checked
        // against the bound digits exactly.
        assertEquals(4, names.size());
        assertTrue(names.get(0).matches("flow-\\d+"));
        assertTrue(names.get(1).matches("flow-\\d+-runon-current_thread_flowexecutor"));
        assertTrue(names.get(2).matches("flow-\\d+-traverse"));
        assertEquals("origin-flow-4711", names.get(3));
    }
}
