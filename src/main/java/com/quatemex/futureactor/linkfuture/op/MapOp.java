/*
 * Declares a one-method callback mapping a T value to any Object.
 */
package com.quatemex.futureactor.linkfuture.op;

public interface MapOp<T>
{
    public Object map(T t);
}
