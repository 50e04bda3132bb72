package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.addressing.Address;
import com.torlavex.festival.generalservices.addressing.DocumentAddress;
import com.torlavex.festival.generalservices.identity.Guid;

import net.jcip.annotations.Immutable;

/**
 * Immutable address of a view within a document.
 */
@Immutable
public class ErsDocumentAddressImpl extends AbstractErsAddress implements DocumentAddress {

    /**
     * The guid of the document corresponding to this address.
     */
    private final Guid documentGuid;
    
    /**
     * The guid of the view in the document.
     */
    private final Guid viewGuid;

    /**
     * Creates a document address with the MODULE destination type.
     * 
     * @param viewGuid
     * @param documentGuid
     */
    public ErsDocumentAddressImpl(final Guid documentGuid, final Guid viewGuid) {

        super(Address.DestinationType.MODULE);
        this.documentGuid = documentGuid;
        this.viewGuid = viewGuid;
    }

    /**
     * Creates a document address with an explicit destination type.
     * 
     * @param type
     * @param viewGuid
     * @param documentGuid
     */
    public ErsDocumentAddressImpl(final Address.DestinationType type, final Guid documentGuid, final Guid viewGuid) {

        super(type);
        this.documentGuid = documentGuid;
        this.viewGuid = viewGuid;
    }

    @Override
    public Guid getViewGuid() {

        return viewGuid;
    }
    
    @Override
    public Guid getDocumentGuid(){
    	return documentGuid;
    }
}
