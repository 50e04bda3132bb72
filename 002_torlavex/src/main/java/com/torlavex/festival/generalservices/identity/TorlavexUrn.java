package com.torlavex.festival.generalservices.identity;

import com.torlavex.festival.generalservices.exception.InternalException;

import java.util.StringTokenizer;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * A Torlavex URN of the form urn:torlavex:repositoryId:objectId.
 * 
 * 
 */
@ThreadSafe
@Immutable
public class TorlavexUrn implements Urn {
    private static final long serialVersionUID = 1L;

    private static final String ERS = "ers";
    protected static final String VERSION = "1";

    protected static final char SEPARATOR_CHAR = '-';
    protected static final String SEPARATOR_STR = "-";

    protected static final char SEPARATOR = ':';

    /**
     * Gives "urn:torlavex:", so every URN built here starts with that prefix followed by the
     * repository id.
     */
    protected static final String PREFIX = "urn:" + Urn.TORLAVEX_NAMESPACE + SEPARATOR;

    protected final String repositoryId;
    protected final String objectId;
    protected final String urn;

    /**
     * Builds the URN string directly with no validation, so callers must pass non-null, colon-free
     * repository ids.
     */
    protected TorlavexUrn(String repositoryId, String objectId) {
        this.repositoryId = repositoryId;
        this.objectId = objectId;
        urn = PREFIX + this.repositoryId + SEPARATOR + this.objectId;
    }

    /**
     * Convenience constructor for creation of a TorlavexUrn from a urn string.
     *
     */
    public TorlavexUrn(String urnStr) {
        // A null urnStr throws NullPointerException here, not InternalException.
        if (!urnStr.startsWith(PREFIX)) {
            throw new InternalException(InternalException.Reason.INVALID_URN, urnStr);
        }
        int repStart = PREFIX.length();
        if (repStart > urnStr.length()) {
            throw new InternalException(InternalException.Reason.INVALID_URN, urnStr);
        }
        // The repository id ends at the first ':' after the prefix; any later colons stay inside
        // the object id.
        int repEnd = urnStr.indexOf(SEPARATOR, repStart);
        if (repEnd < 0) {
            throw new InternalException(InternalException.Reason.INVALID_URN, urnStr);
        }

        String foundRepositoryId = urnStr.substring(repStart, repEnd);
        objectId = urnStr.substring(repEnd + 1);

        // An empty repository id, as in "urn:torlavex::1-abc", means the object id carries
        // "version-databaseId" and the repository id is derived as "ers-abc".
        if (foundRepositoryId.equals("")) {
            // StringTokenizer skips empty tokens, so "1--abc" still yields version "1" and
            // database id "abc".
            StringTokenizer tokenizer = new StringTokenizer(objectId, SEPARATOR_STR);
            if (!tokenizer.hasMoreTokens()) {
                throw new InternalException(InternalException.Reason.INVALID_URN, urnStr);
            }
            String version = tokenizer.nextToken();
            if (!tokenizer.hasMoreTokens()) {
                throw new InternalException(InternalException.Reason.INVALID_URN, urnStr);
            }
            String databaseId = tokenizer.nextToken();
            // Only version "1" is accepted; tokens after the database id are ignored.
            if (!VERSION.equals(version) || (databaseId.length() == 0)) {
                throw new InternalException(InternalException.Reason.INVALID_URN_COMPONENT, objectId);
            }
            repositoryId = ERS + SEPARATOR_CHAR + databaseId;
        } 
        else {
            repositoryId = foundRepositoryId;
        }

        // repEnd came from indexOf(SEPARATOR), so this check always passes.
        if (urnStr.charAt(repEnd) != SEPARATOR) {
            throw new InternalException(InternalException.Reason.INVALID_URN, urnStr);
        }

        // The stored string is rebuilt, so a derived "ers-" repository id replaces the empty one
        // and parsing the result gives an equal URN.
        StringBuilder urnStringBuilder = new StringBuilder();
        urnStringBuilder.append(PREFIX).append(repositoryId).append(SEPARATOR).append(objectId);
        
        urn = urnStringBuilder.toString();
    }

    /* (non-Javadoc)
     * @see com.torlavex.festival.generalservices.identity.Urn#getNamespace()
     */
    public String getNamespace() {
        return TORLAVEX_NAMESPACE;
    }

    /* (non-Javadoc)
     * @see com.torlavex.festival.generalservices.identity.Urn#getRepositoryId()
     */
    public String getRepositoryId() {
        return repositoryId;
    }

    /* (non-Javadoc)
     * @see com.torlavex.festival.generalservices.identity.Urn#getRepositoryUrn()
     */
    public Urn getRepositoryUrn() {
        // Yields a URN with an empty object id, e.g. "urn:torlavex:repo:"; with a derived "ers-"
        // id this goes through the non-empty branch.
        return new TorlavexUrn(PREFIX + repositoryId + SEPARATOR);
    }

    /* (non-Javadoc)
     * @see com.torlavex.festival.generalservices.identity.Urn#getObjectId()
     */
    public String getObjectId() {
        return objectId;
    }

    /* (non-Javadoc)
     * @see com.torlavex.festival.generalservices.identity.Urn#toUrnString()
     */
    public String toUrnString() {
        return urn;
    }


    /**
     * Returns a string representation of this object.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("URN_STRING[");
        buffer.append(toUrnString());
        buffer.append("]");
        return buffer.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Compares only repository id and object id, so instances parsed from the empty-repository
        // form equal ones built with the derived id.
        if (!(obj instanceof TorlavexUrn)) {
            return false;
        }
        TorlavexUrn that = (TorlavexUrn) obj;
        return this.repositoryId.equals(that.repositoryId) && this.objectId.equals(that.objectId);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Consistent with equals because it uses the same two fields.
        return repositoryId.hashCode() ^ objectId.hashCode();
    }
}
