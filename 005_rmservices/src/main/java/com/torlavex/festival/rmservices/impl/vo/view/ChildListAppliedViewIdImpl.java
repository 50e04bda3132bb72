package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.rmservices.impl.ViewIdRestorer;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;

/**
 * Implementation of AppliedViewId Interface.
 */
public class ChildListAppliedViewIdImpl
    implements AppliedViewId, ViewIdRestorer
{
    /**
     * Private here, but public in AppliedViewIdImpl; both hold 1.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Object whose children are shown in this child list view.
     */
    private Guid parent;
    
    public ChildListAppliedViewIdImpl(Guid objId)
    {
        this.parent = objId;
    }
    
    /**
     * Will be used to set value later.
     */
    public ChildListAppliedViewIdImpl() 
    {
        // no-op
    }
    
    /**
     * Object whose children are shown in this child list view.
     * Never null if the view was created with a valid parent GUID or if a non child list view has been set.
     * @return an object guid
     */
    public Guid getParent() 
    {
        return parent;
    }
    
    /**
     * Set the parent Guid.
     * @param parent an object guid, may not be null.
     */
    public void setParent ( Guid parent )
    {
        this.parent = parent;
    }

    /**
     * Returns the state of the class in string form.
     */
    public String getState()
    {
        // Format is canonical class name then "@", then the parent guid when present. A null
        // parent yields only the prefix and "@".
        StringBuffer state = new StringBuffer();
        state.append(getClass().getCanonicalName());
        state.append("@"); //$NON-NLS-1$
        
        // it is possible that parent is null.
        if (null != getParent())
        {
            state.append(getParent().toString());
        }
        
        return state.toString();
    }

    /**
     * Restores the state of the object in string form.
     */
    public void setState(String serialisedState)
    {
        // Only index 0 is read, as in AppliedViewIdImpl, so the input must start with the guid
        // rather than the class-name prefix.
        String[] stateValues = serialisedState.split("@"); //$NON-NLS-1$
        
        String docGuidString = stateValues[0];

        // get the parent guid.
        setParent(GuidFactory.makeGuid(docGuidString));
    }
}
