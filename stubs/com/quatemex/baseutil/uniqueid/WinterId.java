// Stand-in for the maker's baseutil library (com.quatemex.baseutil), which can't be had here:
// ids from a counter that starts at the time of loading, so no two calls return the same digits.
package com.quatemex.baseutil.uniqueid;

import java.util.concurrent.atomic.AtomicLong;

public class WinterId implements Uid
{
    private static final WinterId INSTANCE = new WinterId();
    private final AtomicLong      sequence = new AtomicLong(System.currentTimeMillis() * 1000);
    
    protected WinterId()
    {
    }
    
    public static WinterId instance()
    {
        return INSTANCE;
    }
    
    @Override
    public String generateDigits()
    {
        return Long.toString(sequence.incrementAndGet());
    }
}
