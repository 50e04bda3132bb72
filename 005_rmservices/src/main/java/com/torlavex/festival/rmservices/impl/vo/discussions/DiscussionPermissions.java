package com.torlavex.festival.rmservices.impl.vo.discussions;

import net.jcip.annotations.Immutable;

/**
 * Holds three independent flags with no enforced relation, so a creatable or removable flag may be
 * true while the readable flag is false.
 */
@Immutable
public class DiscussionPermissions
{
    // =============================================================
    // Member variables
    // =============================================================
    private final boolean isReadable;
    private final boolean isCreatable;
    private final boolean isRemovable;

    /**
     * Constructor for the permissions
     * @param isReadable true if the discussion exists for this version and the active user can read discussion 
     * objects, else false
     * @param isCreatable true if the active user can create objects for the discussions, else false
     * @param isRemovable true if the active user has rights to remove a discussions object, else false
     */
    public DiscussionPermissions(boolean isReadable,
                                 boolean isCreatable,
                                 boolean isRemovable)
    {
        this.isReadable = isReadable;
        this.isCreatable = isCreatable;
        this.isRemovable = isRemovable;
    }

    public boolean isReadable()
    {
        return this.isReadable;
    }

    public boolean isCreatable()
    {
        return this.isCreatable;
    }

    public boolean isRemovable()
    {
        return this.isRemovable;
    }
}
