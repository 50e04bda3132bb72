/*
 * Declares one entry of a ViewContent list. An entry can be a cell, a heading, a row end or a
 * table end. It has a Guid, a level and an absolute number, a paragraph number, permissions and a
 * link to its relevant heading, plus a three-state search match flag.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;

public interface ViewContentElement {

  /**
   * unknown is distinct from noMatch, so an entry can also be in a state that is neither match nor
   * noMatch.
   */
  public enum Match { noMatch, match, unknown }

  public Guid getGuid();

  public boolean isCell();

  public boolean isHeading();

  public boolean isRowEnd();

  public boolean isTableEnd();

  public String getTableAttrDisplay();

  public Guid getTableAttrGuid();

  Match getIsMatch();

  void setIsMatch(Match isMatch);

  public String getHeaderText();

  public ViewContentElement getRelevantHeading();

  public String getParaNum();

  public UserPermissions getPermissions();

  public int getLevel();

  public int getAbsNo();

  /**
   * The boxed Integer allows null, so readers must check it before unboxing.
   */
  void setLevelOffset(Integer offset);

  Integer getLevelOffset();

  void setParaNum(String paraNum);

  boolean isEquivalentTo(ViewContentElement element);

  void setRelevantHeading(ViewContentElement element);
}
