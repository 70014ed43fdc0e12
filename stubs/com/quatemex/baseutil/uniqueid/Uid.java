// Stand-in for the maker's baseutil library (com.quatemex.baseutil), which can't be had here.
package com.quatemex.baseutil.uniqueid;

public interface Uid
{
    /**
     * @return a new unique id, as decimal digits, at each call
     */
    public String generateDigits();
}
