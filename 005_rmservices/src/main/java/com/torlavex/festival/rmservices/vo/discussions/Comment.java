/*
 * Declares a discussion comment whose body is held as a DRML value.
 */
package com.torlavex.festival.rmservices.vo.discussions;

import com.torlavex.festival.generalservices.drml.DrmlValue;

/**
 * Interface for Discussions Comments.
 */
public interface Comment extends DiscussionsObject {
    DrmlValue getCommentBody();
}
