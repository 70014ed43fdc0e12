/*
 * Declares one operation that turns one Flow into another Flow.
 */
package com.quatemex.futureactor.linkfuture.op;

import com.quatemex.futureactor.linkfuture.api.Flow;

public interface Transformer
{
    public Flow transform(Flow flow);
}
