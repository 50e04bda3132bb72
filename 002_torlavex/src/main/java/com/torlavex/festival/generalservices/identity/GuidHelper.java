package com.torlavex.festival.generalservices.identity;

/** class that is used to provide additional functionality outside of
 * the minimal functionality expected of a GUID.
 */

public interface GuidHelper {

    /**
     * Type queries interpret a guid produced by this helper's own factory; guids from another
     * factory may give meaningless answers.
     */
    public boolean isGuidAnObject(Guid guid);
    public boolean isGuidALink(Guid guid);
    public boolean isGuidADiscussion(Guid guid);
    public boolean isGuidAModule(Guid discussionGuid);
    
    public boolean isGuidAFolder(Guid guid);
    public boolean isGuidADatabaseRoot(Guid guid);
    public boolean isGuidAContainer(Guid guid);

    /** 
     * Get whether or not both objects are in the same module
     * @param guid1 the first object
     * @param guid2 the second object
     * @return true if both objects are in the same module, false otherwise
     */
    boolean areBothInSameModule(Guid guid1, Guid guid2);

    public Guid deriveVersionAmendedGuidImpl(final Guid recordGuid, long version);

 
    /* the following are for accessing additional information about a GUID */
    public Guid getLinkTargetModuleGuid(Guid linkObjectGuid);
    /**
     * Link accessors expect a link guid; isGuidALink tells whether these apply.
     */
    public int getLinkTargetAbsoluteNumber(Guid linkObjectGuid);
    public Guid getLinkTarget(Guid linkObjectGuid);

    public Guid getLinkSourceModuleGuid(Guid linkObjectGuid);
    public int getLinkSourceAbsoluteNumber(Guid linkObjectGuid);
    public Guid getLinkSource(Guid linkObjectGuid);

    /**
     * Both expect a database root guid, as isGuidADatabaseRoot reports.
     */
    public String getDatabaseId(Guid databaseRootGuid);
    public String getViewId(Guid databaseRootGuid);
    
    /** return true if the GUID may refer to a baseline object. */
    public boolean isGuidABaseline(Guid guid);
}
