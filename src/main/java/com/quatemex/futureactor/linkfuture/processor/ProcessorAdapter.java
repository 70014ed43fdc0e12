/*
 * Abstract Processor base that gives subclasses a default exception handler.
 */
package com.quatemex.futureactor.linkfuture.processor;

import com.quatemex.futureactor.linkfuture.api.Processor;
import com.quatemex.futureactor.linkfuture.api.Stage;

public abstract class ProcessorAdapter<E> implements Processor<E>
{
    @Override
    public void catchExecption(Throwable e, Stage current)
    {
        // Passes the throwable to the current stage instead of handling it here.
        current.chainThrowable(e);
    }
}
