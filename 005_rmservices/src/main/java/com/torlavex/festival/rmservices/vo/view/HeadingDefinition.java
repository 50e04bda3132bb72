package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Definition of headings for frame content within the document view.
 */
public interface HeadingDefinition {
    /** @return the heading */
    public String getHeadingText();
    
    /** @return the level of the heading */
    public int getLevel();
    
    /** @return the guid of the object which this heading represents */
    public Guid getGuid();
    
    /** @return the paragraph number of the object which this heading represents */
    public String getParagraphNumber();
}
