package com.torlavex.festival.rmservices.vo.view;

/**
 * Interface for all kind of view definitions.
 */
public interface ViewDefinition {
    
}
