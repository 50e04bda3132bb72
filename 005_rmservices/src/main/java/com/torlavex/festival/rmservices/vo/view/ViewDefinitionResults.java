package com.torlavex.festival.rmservices.vo.view;

import java.util.List;

/**
 * Used to represent a list of view definitions.
 * 
 * @param <T>
 *            A type of view definition.
 */

public interface ViewDefinitionResults<T extends ViewDefinition> {
    /**
     * @return The view definitions. This List might be empty and will never be null.
     */
    public List<T> getDefinitions();

    void setDefinitions(List<T> definitions);
}
