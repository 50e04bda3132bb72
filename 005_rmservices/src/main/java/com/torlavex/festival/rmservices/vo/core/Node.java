package com.torlavex.festival.rmservices.vo.core;

/**
 * Abstract representation of a node in the Tree Explorer.
 */
public interface Node {
    
    /** Defines the different possible node types. */
    public enum Type {
        /**
         * UNKNOWN covers nodes that fit none of the other types.
         */
        DATABASE, BASELINE_ENTRY, DOCUMENT, FOLDER, INFORMATION_OBJECT, PROJECT, UNKNOWN;
    }
}
