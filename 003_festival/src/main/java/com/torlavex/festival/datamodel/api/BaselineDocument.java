/*
 * Declares a Document that is a baseline, exposing its baseline metadata and the guid of its live
 * document.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.baseline.BaselineMetadata;
import com.torlavex.festival.generalservices.identity.Guid;

public interface BaselineDocument extends Document {
	BaselineMetadata getBaselineMetadata();
	Guid getLiveDocument();
}
