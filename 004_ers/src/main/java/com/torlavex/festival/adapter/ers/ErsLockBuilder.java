package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.api.FailedLock;
import com.torlavex.festival.datamodel.api.LockInfo;
import com.torlavex.festival.datamodel.api.exception.ObjectLockFailedException;
import com.torlavex.festival.datamodel.impl.data.LockId;
import com.torlavex.festival.datamodel.impl.data.ObjectManager;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.exception.XmlException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class ErsLockBuilder implements ErsConstants {

    private enum LockStatus {
        GRANTED, DENIED, RELEASED
    }

    private final ErsHierarchyObjectBuilder ersHierarchyObjectBuilder;

    public ErsLockBuilder() {
        ersHierarchyObjectBuilder = new ErsHierarchyObjectBuilder();
    }

    /*
     * <!-- If locks are denied, the objects have _not_ been modified, but the response delivers the current lock status and
     * object state. A typical situation is an <ers:LOCK ers:ID="..." ers:LOCK_STATUS="denied" ers:LOCK_SCOPE="EXPLICIT"
     * ers:LOCKED_BY="..." ers:LOCKED_AT="..." /> -->
     */

    private FailedLock processDeniedLock( XmlResultIterator iterator, ObjectManager objectManager,
            TypeSystemAccesser typeSystemManager ) {
        iterator.assertElement( Element.LOCK );

        final Guid attemptedLockGuid = ErsXmlUtils.getMandatoryAttributeGuid( iterator );
        objectManager.notifyServerGuid( attemptedLockGuid );

        final String lockedBy = iterator.getAttribute( Attribute.LOCKED_BY );
        final String lockedAt = iterator.getAttribute( Attribute.LOCKED_AT );
        final String lockScopeStr = iterator.getAttribute( Attribute.LOCK_SCOPE );
        // A denied lock is reported back as a FailedLock rather than thrown, so the rest of the
        // response can still be applied.
        final FailedLock.Scope lockScope = FailedLock.Scope.fromString( lockScopeStr );

        return new FailedLock( lockScope, attemptedLockGuid, lockedBy, lockedAt );

    }

    /*
     * <!-- Granted lock: the server delivers a lock ID The FESTIVal runtime uses this lock ID to correlate Lock and Unlock
     * requests at the server with such messages at the client.--> <ers:LOCK ers:ID="..." ers:LOCK_STATUS="granted"
     * ers:LOCK_ID="2372a4b7-8db1-4403-91ca-84dae37d1bce" />
     */

    private void processGrantedLock( XmlResultIterator iterator, ObjectManager objectManager,
            TypeSystemAccesser typeSystemManager ) {
        iterator.assertElement( Element.LOCK );

        final Guid attemptedLockGuid = ErsXmlUtils.getMandatoryAttributeGuid( iterator );
        objectManager.notifyServerGuid( attemptedLockGuid );

        final String lockIdStr = iterator.getAttribute( Attribute.LOCK_ID );
        final LockId lockId = new LockId( lockIdStr );
        // Granted locks are always recorded as NODE locks with the server's lock ID.
        objectManager.notifyLockAcquired( attemptedLockGuid, LockInfo.LockType.NODE, lockId );

    }

    /*
     * <!-- The lock has been released, notify ObjectManager and change flags --> <ers:LOCK ers:ID="..."
     * ers:LOCK_STATUS="released" />
     */

    private void processReleasedLock( XmlResultIterator iterator, ObjectManager objectManager,
            TypeSystemAccesser typeSystemManager ) {
        iterator.assertElement( Element.LOCK );

        final Guid attemptedLockGuid = ErsXmlUtils.getMandatoryAttributeGuid( iterator );
        objectManager.notifyServerGuid( attemptedLockGuid );

        objectManager.notifyLockReleased( attemptedLockGuid );
    }

    protected FailedLock processLockElement( XmlResultIterator lockIterator, ObjectManager objectManager,
            TypeSystemAccesser typeSystemManager ) {
        FailedLock failure = null;

        // Status matching ignores case, so "granted" and "GRANTED" both parse; a missing or
        // unknown value is treated as bad XML.
        final String lockStatusStr = lockIterator.getAttribute( Attribute.LOCK_STATUS );

        if( null == lockStatusStr ) {
            // Throw here since this is bad XML!
            throw new XmlException( XmlException.Reason.XML_ATTRIBUTE_NOT_FOUND, new Object[] { Attribute.LOCK_STATUS
                    .getXmlTag() } );
        }

        LockStatus lockStatus;
        try {
            lockStatus = LockStatus.valueOf( lockStatusStr.toUpperCase() );
        } catch( IllegalArgumentException iae ) {
            // Throw here since this is bad XML!
            throw new ErsAdapterException( ErsAdapterException.Reason.INVALID_MESSAGE_RECEIVED,
                    "Invalid value for attribute: " + Attribute.LOCK_STATUS.getXmlTag() );
        }

        switch( lockStatus ) {
        case GRANTED:
            processGrantedLock( lockIterator, objectManager, typeSystemManager );
            break;
        case DENIED:
            failure = processDeniedLock( lockIterator, objectManager, typeSystemManager );
            break;
        case RELEASED:
            processReleasedLock( lockIterator, objectManager, typeSystemManager );
            break;
        // Unreachable while every LockStatus value has a case above; a new enum value without a
        // case ends here.
        default:
            // Use an exception since we don't know whats gone wrong here - we haven't received bad XML
            throw new InternalException( InternalException.Reason.CODE_INVARIANT_VIOLATION );
        }
        return failure;
    }

    public GuidList updateLock( XmlResultIterator dataIterator, ObjectManager objectManager,
            TypeSystemAccesser typeSystemManager ) {
        /*
         * These are deltas from what might already exist in the datamodel, so don't reset them
         */

        FailedLock failure = null;
        GuidList inheritors = GuidList.EMPTY_LIST;

        // Each denied LOCK element overwrites the previous failure, so only the last denied lock is
        // reported.
        for( XmlResultIterator iterator = dataIterator.getChildIterator(); iterator.hasElement(); iterator.getNext() ) {
            final Element element = Element.getElement( iterator.getElementName() );
            switch( element ) {
            case LOCK:
                final FailedLock lockFailure = processLockElement( iterator, objectManager, typeSystemManager );
                if( null != lockFailure ) {
                    failure = lockFailure;
                }
                break;
            // With no break, INHERITORS also reaches the object-tag check in the default case.
            case INHERITORS:
                inheritors = ErsXmlUtils.getGuidList( iterator );
            default:
                if( element.isObjectTag() ) {
                    ersHierarchyObjectBuilder.updateObject( iterator, objectManager, typeSystemManager );
                }
                break;
            }
        }
        // All elements are applied before the exception is thrown, so object updates are kept even
        // when a lock was denied.
        if( null != failure ) {
            // Show our failure - but still do the objects
            throw new ObjectLockFailedException( failure );
        }
        return inheritors;
    }
}
