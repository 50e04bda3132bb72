/*
 * Supplies RM services' globalisation keys as enum constants usable wherever a GlobalisationKey is
 * expected.
 */
package com.torlavex.festival.rmservices;

import com.torlavex.festival.globalisation.GlobalisationKey;

public enum  RmServicesGlobalisationKey implements GlobalisationKey
{
	   LINKS_LOADING
}
