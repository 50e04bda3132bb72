/*
 * Addresses one object: a document address fixed to the OBJECT destination type, with the
 * destination and view guids passed to the superclass and the object's own guid kept here.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.addressing.Address;
import com.torlavex.festival.generalservices.addressing.ObjectAddress;
import com.torlavex.festival.generalservices.identity.Guid;

import net.jcip.annotations.Immutable;

@Immutable
public class ErsObjectAddressImpl extends ErsDocumentAddressImpl implements ObjectAddress {
    public ErsObjectAddressImpl( Guid destinationGuid, Guid viewGuid, Guid objectGuid ) {
        super( Address.DestinationType.OBJECT, destinationGuid, viewGuid );
        this.objectGuid = objectGuid;
    }

    /**
     * {@inheritDoc}
     */
    public Guid getObjectGuid() {
        return objectGuid;
    }

    private final Guid objectGuid;
}
