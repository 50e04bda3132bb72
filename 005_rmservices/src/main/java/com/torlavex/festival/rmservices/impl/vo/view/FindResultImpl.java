/*
 * Outcome of a find operation: whether it matched, whether it wrapped, and a guid. All three are
 * final and set once.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.view.FindResult;

/**
 * FindResult implementation class
 */
public class FindResultImpl implements FindResult
{
    private final boolean matched;
    private final boolean wrapped;
    private final Guid guid;

    public FindResultImpl (boolean matched_, boolean wrapped_, Guid guid_)
    {
        this.matched = matched_;
        this.wrapped = wrapped_;
        this.guid = guid_;
    }
    
    public Guid getGuid ()
    {
        return this.guid;
    }
    
    public boolean getMatched ()
    {
        return this.matched;
    }

    public boolean getWrapped ()
    {
        return this.wrapped;
    }

}
