package com.torlavex.festival.rmservices.vo.discussions;

import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.List;

/**
 * Interface for discussions topics.
 */
public interface Discussion extends DiscussionsObject {
    
    
    /** @return the summary description of this Discussion, as DRML. */
    public DrmlValue getSummary();
    
    /** @return the list of comments created in this discussion */
    public List<Guid> getComments();
    
    /** @return true if this Discussion is closed */
    public boolean isClosed();

    /**
     * @return true if the current user is allowed to update the status of this Discussion
     */
    public boolean canChangeStatus();
}
