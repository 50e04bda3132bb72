/*
 * Declares an AttributeType whose values are strings keyed by integer ids. It converts single
 * values to and from ids, and strings of values to strings or arrays of ids. It also exposes a
 * next index and a sort list.
 */
package com.torlavex.festival.datamodel.api;

import java.util.List;

public interface Enumeration extends AttributeType {
    List<String> getValues();

    String getValues(String ids);

    void addValues(List<String> newValues);

    void replaceValue(String id,
                      String value);

    int getId(String value);

    String getIds(String values);

    int[] getIdList(String values);

    String getValue(int id);

    boolean contains(String value);

    boolean isMultiValue();

    void changeMultiValue(boolean newValue);

    void setMultiValue(boolean newValue);

    void setEnumerationValues(List<String> values,
                              List<Integer> ids);

    int getNextIndex();

    List<Integer> getSortList();
}
