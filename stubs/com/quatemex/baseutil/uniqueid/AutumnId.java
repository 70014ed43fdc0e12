// Stand-in for the maker's baseutil library (com.quatemex.baseutil), which can't be had here:
// a second generator, with a counter of its own.
package com.quatemex.baseutil.uniqueid;

public class AutumnId extends WinterId
{
    private static final AutumnId INSTANCE = new AutumnId();
    
    public static AutumnId instance()
    {
        return INSTANCE;
    }
}
