package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.drml.DrmlValue;

/**
 *
 * Comment does not implement <code>HierarchyObject</code>.<br>
 * <p>
 * It is important to note that the guid is returned by Discussion not Comment.
 *
 */

public interface Comment extends BaseDiscussionsObject {
	/**
	 * The body is DRML rich text, not plain text.
	 */
	DrmlValue getCommentBody();
}
