package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Iterator;

/**
 * Interface that represents a view "fragment", whose correct behaviour cannot be guaranteed if edits are performed
 * using the same view.
 */
public interface ViewFragment extends ViewInformation {
    /**
     * @return the first object
     */
    public ViewElement getFirst();

    /**
     * @return whether the supplied GUID corresponds to first object
     */
    public boolean isFirstInView(Guid guid);

    /**
     * @return the last object
     */
    public ViewElement getLast();

    /**
     * @return whether the supplied GUID corresponds to last object
     */
    public boolean isLastInView(Guid guid);

    /**
     * @return the object before the object with the supplied GUID
     */
    public ViewElement getBefore(Guid guid);

    /**
     * @return the object after the object with the supplied GUID
     */
    public ViewElement getAfter(Guid guid);

    /**
     * @return the number of objects in this view fragment
     */
    public int getCount();

    /**
     * @return an iterator over all ViewElement objects in this view fragment
     */
    public Iterator<ViewElement> iterator();
}
