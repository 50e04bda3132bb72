/*
 * Represents a single comment. Built from a CacheableComment, it takes that object's guid and
 * keeps the object for the inherited audit getters and the body. Built from a guid alone, it
 * supports only getGuid.
 */
package com.torlavex.festival.datamodel.impl.discussions;

import com.torlavex.festival.dataaccess.DiscussionsAccessObject;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableComment;
import com.torlavex.festival.datamodel.api.Comment;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;

public class CommentImpl extends AbstractDiscussionsObject implements Comment {

    public CommentImpl(CacheableComment cacheableComment, DiscussionsAccessObject discussionsAccessObject) {
        super(cacheableComment.getGuid(), discussionsAccessObject);
        abstractCacheableObject = cacheableComment;
    }

    public CommentImpl(Guid guid, DiscussionsAccessObject discussionsAccessObject){
        super(guid, discussionsAccessObject);
    }

    /**
     * The cast holds whenever the first constructor was used. After guid-only construction the
     * field is null and this throws NullPointerException.
     */
    public DrmlValue getCommentBody(){
        return ((CacheableComment)abstractCacheableObject).getCommentBody();
    }

}
