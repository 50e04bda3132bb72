/*
 * Comment value object that adds a DrmlValue body to the shared discussion metadata. The
 * constructor takes the eight superclass values in the same order as the base constructor, so the
 * shared getters and the date copying come from there.
 */
package com.torlavex.festival.rmservices.impl.vo.discussions;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.discussions.Comment;

import java.util.Date;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * An external comment object
 */
@ThreadSafe
@Immutable
public class CommentImpl
    extends AbstractDiscussionsObject 
    implements Comment
{
    /**
     * Held by reference; nothing here copies it.
     */
    private final DrmlValue commentBody;

    public CommentImpl(Guid                  guid,
                       String                createdByUserName,
                       String                createdByFullName,
                       Date                  createdOn,
                       String                lastModifiedByUserName,
                       Date                  lastModifiedOn,
                       BaselineIndexType     createdAtVersion,
                       boolean               wasVersionCurrentAtCreation,
                       DrmlValue             commentBody)
    {
        // Arguments are passed on position by position, and the two String pairs sit next to each
        // other, so swapping them would still compile.
        super(guid,
              createdByUserName,
              createdByFullName,
              createdOn,
              lastModifiedByUserName,
              lastModifiedOn,
              createdAtVersion,
              wasVersionCurrentAtCreation);
        
        this.commentBody = commentBody;
    }
    public DrmlValue getCommentBody()
    {
        return commentBody;
    }
}
