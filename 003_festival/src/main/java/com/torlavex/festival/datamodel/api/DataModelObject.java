/*
 * Marker interface: a data-model object is an Identifiable and adds no members of its own.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Identifiable;

public interface DataModelObject extends Identifiable {
}
