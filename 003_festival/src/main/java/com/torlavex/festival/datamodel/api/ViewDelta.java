/*
 * Declares one change to a view: a remove, a vetoable remove or an insert, applied to a list of
 * ViewContentElements.
 */
package com.torlavex.festival.datamodel.api;

import java.util.List;

public interface ViewDelta {

  public enum DeltaAction {REMOVE, VETOABLE_REMOVE, INSERT}

  public DeltaAction getDeltaAction();

  public List<ViewContentElement> getElements();

}
