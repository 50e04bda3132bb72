package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * This class represents basic information about objects belonging to a view.
 */
public interface ViewElement {
    /**
     * @return the "Guid" of this element.
     */
    public Guid getObjectGuid();

    /**
     * @return the paragraph number of this element.
     */
    public String getParagraphNumber();

    /**
     * @return the Absolute Number of this element.
     */
    public long getAbsoluteNumber();

    /**
     * @return the level of indentation of the element
     */
    public int getLevel();
}
