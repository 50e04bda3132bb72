/*
 * Turns DOORS identifiers into Address objects for one database, and turns GUIDs back into URI
 * query strings. There are three ways in: a module GUID plus a decimal absolute number; a
 * TorlavexUrn with an optional view; or a doors, http or https URI whose version and prodID are
 * validated first. URN and URI input is parsed into an AddressData holder. constructAddress then
 * checks the holder's database id against the one taken from the repository URN and picks an
 * object, document, database or container address. For a bare container it asks the server through
 * ErsComms whether the GUID is a module or a folder.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.adapter.ers.identity.ErsGuidHelper;
import com.torlavex.festival.adapter.ers.identity.ErsUrn;
import com.torlavex.festival.adapter.ers.identity.IdentityConverter;
import com.torlavex.festival.addressing.ServerAddressing;
import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.generalservices.addressing.Address;
import com.torlavex.festival.generalservices.exception.AddressingException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.util.UrnUtils;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class ErsAddressing implements ServerAddressing {

    /**
     * Instance helper used for the module, folder and link-module type tests and for view ids;
     * everything else uses ErsGuidHelper's static methods.
     */
    private final ErsGuidHelper ersGuidHelper = new ErsGuidHelper();

    private static final String DOORS_SCHEME = "doors";
    private static final String DOORS_REDIRECTOR_SCHEME = "http";
    private static final String DOORS_REDIRECTOR_SCHEME_SECURE = "https";

    /**
     * Database id taken from the repository URN at construction; constructAddress rejects any
     * address whose dbid differs from it.
     */
    private final String databaseId;
    private final ErsComms ersComms;

    /**
     * Filled lazily by getServerDeclaredRepositoryId on first use and reused after that.
     */
    private String serverDeclaredRepositoryId = null;
    
    
    //Constructors
    public ErsAddressing(Urn repositoryUrn) {
        // The repository URN supplies both the database id that addresses must match and the
        // endpoint URL for server calls.
        this.databaseId = UrnUtils.getDatabaseIdFromUrn(repositoryUrn);
        String endpointUrl = UrnUtils.getUrlFromUrn(repositoryUrn);
        // The connection is built with the endpoint URL and two empty strings.
        this.ersComms = new ErsComms(endpointUrl, "", "");
    }
    
    
	/**
	 * @param documentGuid GUID of the module or baseline
     * @param viewGuid GUID of view/perspective on DOORS object (optional)
	 * @param absnNo Object identifier (decimal absolute number)
	 */
	public Address getAddress(Guid documentGuid, Guid viewGuid, String absnNo) {
		// The doc param is expected to be a Module Guid
		if (!documentGuid.isModule()) {
			// Baselines pass this check as modules, since the baseline case is handled further
			// down.
			throw new AddressingException(AddressingException.Reason.DOCUMENT_GUID_EXPECTED);
		}
		// The absolute number as a hex string
		String absNoString = null;
        try {
            // Turns the decimal absolute number into hex; for example, "26" becomes "1a". Any
            // parse failure, including a null argument, is rethrown as INVALID_ABSOLUTE_NO.
            absNoString = Integer.toHexString(Integer.parseInt(absnNo));
        }
	    catch(Exception e) {
	        throw new AddressingException(AddressingException.Reason.INVALID_ABSOLUTE_NO, e);
	    }

		// The module index is only needed for the live object GUID; a baselined object GUID is
		// derived from the baseline GUID alone.
		String moduleIndex = ErsGuidHelper.getModuleIndex(documentGuid);
		boolean isBaseline = GuidFactory.getGuidTypeHelper(documentGuid).isGuidABaseline(documentGuid);
		
		Guid objectGuid;
		if (isBaseline) {
			// For a baseline, the object GUID is built from the baseline document GUID and the hex
			// number.
			objectGuid = ErsGuidHelper.makeBaselinedObjectGuid(documentGuid, absNoString);
		}
		else {
			// For a live module, the object GUID is built from the module index and the hex
			// number, with a trailing 0 argument.
			objectGuid = ErsGuidHelper.makeObjectGuid(documentGuid, moduleIndex, absNoString, 0);
		}
		
		// The original document GUID, baseline or live, is kept as the module part of the address.
		return new ErsObjectAddressImpl(documentGuid, viewGuid, objectGuid);
	}

	
    /**
     * Accepts the same three schemes that getAddress(URI) checks.
     */
    public boolean supportsScheme(String scheme) {
        return DOORS_SCHEME.equals(scheme)
        	|| DOORS_REDIRECTOR_SCHEME.equals(scheme)
        	|| DOORS_REDIRECTOR_SCHEME_SECURE.equals(scheme);
        
    }

    
    /**
     * Creates an address for either database, container(folder), document(module) or content(object/baseobject) URNs
     * Views are not supported.
     */
    public Address getAddress(TorlavexUrn urn) {
    	
    	// A null view means the parsed data has no view, so constructAddress builds no view GUID.
    	Address address = getAddress( urn, null );
    	
        return address;
    }

    
    /**
     * Creates an address for a view option on either a container(module), document(object/baseobject) 
     */
    public Address getAddress(TorlavexUrn urn, String viewID) {
    	
        // Container, database, baseline and object fields come from the URN; the view is taken
        // from the argument.
        AddressData addressData = new AddressData(urn, viewID);
        
    	Address address = constructAddress( addressData );
        
        return address;
    }

    
    /**
     * Converts each GUID in order, so the result has the same size and order as the input.
     */
    public List<Guid> getLiveFromBaseline(List<Guid> guids) {
        List<Guid> result = new ArrayList<Guid>();
        for(Guid baselineGuid: guids) {
        	Guid liveGuid = ErsGuid.createLiveGuidFromBaseline(baselineGuid);
            result.add(liveGuid);
        }
        
        return result;
    }
    
    public Guid getLiveFromBaseline(Guid baselineGuid) {
        return ErsGuid.createLiveGuidFromBaseline(baselineGuid);
    }

    public Guid getBaselineEquivalentFromLive(Guid liveGuid, Guid baselineGuid) {
        return ErsGuid.createBaselineEquivalentFromLive(liveGuid, baselineGuid);
    }

    
    
    /**
     * Returns the Address corresponding the the provided URI.
     * 
     * The URI must represent either an ERS-for Eclipse module or object style URI.
     * 
     * The main form of module uri is:
	 *        doors://?version=2&prodID=0&dbid=<database id>&container=<module-1>
	 * The equivalent urn form is:    
	 * 		doors://?version=2&prodID=0&urn=urn:torlavex:container-id::module-1
     * 
     * The main form of object uri is:
	 *        doors://?version=2&prodID=0&dbid=<database id>&container=<module-1>&object=4@MyDoc
	 * The equivalent urn form is:    
	 * 		doors://?version=2&prodID=0&urn=urn:torlavex:absolute-id::MyDoc::4
     * 
     */
    public Address getAddress(URI uri) {
    	// Check if the URI is of a supported schema type
    	if ( !(DOORS_SCHEME.equals(uri.getScheme())
        	|| DOORS_REDIRECTOR_SCHEME.equals(uri.getScheme())
        	|| DOORS_REDIRECTOR_SCHEME_SECURE.equals(uri.getScheme()) )   ) {
    		
    		// This check runs before the query is parsed, so an unsupported scheme fails before
    		// any other validation.
    		throw new AddressingException(AddressingException.Reason.SCHEME_NOT_SUPPORTED, uri.getScheme());
    	}

        // Parse the query part of the URI into the AddressData object
    	AddressData addressData = new AddressData( uri.getQuery() );

    	// Check the data and make sure it's understood
    	if( null == addressData.version ) {
    		// Both version and prodID must be present in the query, or the URI is rejected before
    		// any numbers are parsed.
    		throw new AddressingException(AddressingException.Reason.VERSION_CANNOT_BE_NULL, "");
    	}

    	if( null == addressData.prodID ) {
    		throw new AddressingException(AddressingException.Reason.PROD_ID_CANNOT_BE_NULL, "");
    	}

    	try {
        	// Any integer up to 2 passes; for example, version=3 is rejected.
        	if( (Integer.parseInt( addressData.version ) > 2 ) ) {
        		// This AddressingException is not caught below, because the catch only handles
        		// NumberFormatException.
        		throw new AddressingException(AddressingException.Reason.URL_SCHEMA_VERSION_NOT_RECOGNISED, addressData.version, "version  must be 1 (pre DOORS 9.0) or 2 (post DOORS 9.0)");
        	}
        	
    	}catch(NumberFormatException e) {
    		// A non-numeric version such as "two" ends up here, as UNEXPECTED_EXCEPTION.
    		throw new AddressingException(AddressingException.Reason.UNEXPECTED_EXCEPTION, e);
    	}
    	
    	try {
        	// Only a prodID that parses to 0 is accepted; "00" also passes, since it parses to 0.
        	if( (Integer.parseInt( addressData.prodID ) != 0 ) ) {
        		throw new AddressingException(AddressingException.Reason.PRODUCT_ID_NOT_RECOGNISED, addressData.prodID, "Only prodID=0 (DOORS ERS) is supported");
        	}
        	
    	}catch(NumberFormatException e) {
    		throw new AddressingException(AddressingException.Reason.UNEXPECTED_EXCEPTION, e);
    	}

    	
        // Database id checking and the choice of address kind happen here, shared with the URN
        // path.
        Address address = constructAddress( addressData );
    	
        return address;
    }
    

    /**
     * Builds and returns the correct ErsAddressImpl object for the addressData object provided by the caller. 
     * 
     * @param addressData Valid AddressData object containing all of the data needed to construct an address
     * 
     * @return Address implementation object for the provided addressData.
     */
    private Address constructAddress(AddressData addressData) { 
    	
    	// Check the dbid
    	if( null == addressData.dbid ) {
    		// A dbid is required on every path, because each helper below rebuilds the repository
    		// URN from it.
    		throw new AddressingException(AddressingException.Reason.DBID_CANNOT_BE_NULL, "");
    	}
    	
    	// Addresses can only be resolved for the database this instance was built for.
    	if( !this.databaseId.equals( addressData.dbid ) ) {
    		throw new AddressingException(AddressingException.Reason.DATABASE_ID_NOT_RECOGNISED, addressData.dbid);
    	}
    	
        Address address = null;

        Guid viewGuid = null;
        
        // An empty view string is treated as no view; the document branch below still runs for it,
        // with a null view GUID.
        if( null != addressData.view && !"".equals(addressData.view) ) {
        	viewGuid = makeViewGuid(addressData);
        }
        

        // Construct a DOORS object address if the 'object' field is populated AND the  'container' field populated.
        if( null != addressData.object && null != addressData.container ) {
        	
        	// Address requires a baseline GUID as well as the baselined object GUID
        	if( addressData.isBaselined ) {
	        	// An object in a baseline needs both the baseline GUID and an object GUID built
	        	// from the baseline index.
	        	Guid moduleGuid = makeBaselineGuid(addressData);
	            Guid objectGuid = makeBaselinedObjectGuid(addressData);
	            address = new ErsObjectAddressImpl(moduleGuid, viewGuid, objectGuid);
	            
        	} else {
	        	// For a live object, the module GUID and the object GUID are both built from the
	        	// same container id.
	        	Guid moduleGuid = makeModuleGuid(addressData);
	            Guid objectGuid = makeObjectGuid(addressData);
	            address = new ErsObjectAddressImpl(moduleGuid, viewGuid, objectGuid);
        	}
        	
        }else {
            // Construct a DOORS document address if 'container' and 'view' fields are populated AND no 'object' field has been set
        	if( null != addressData.view && null != addressData.container ) {
	            	// The container and view are set here but there is no object, so the address
	            	// is a document address, and the baseline flag picks which GUID to use.
	            	if( addressData.isBaselined ) { 
	            	
		            	// This uses the container id together with the baseline index parsed from
		            	// "container=12:3" or from the URN.
		            	Guid baselineGuid = makeBaselineGuid(addressData);
		    			
		    			address = new ErsDocumentAddressImpl(baselineGuid, viewGuid);
		    			
	            	}else {
	            	
		    			Guid moduleGuid = makeModuleGuid(addressData);
		    			
		    			address = new ErsDocumentAddressImpl(moduleGuid, viewGuid);
	            	} 
            
            }else {
            	// Construct a DOORS document address if only the 'baseline' field has been set
            	if ( addressData.isBaselined ) {

                	// Baseline data without a view or object still gives a document address for
                	// the baseline.
                	Guid baselineGuid = makeBaselineGuid(addressData);
	    			address = new ErsDocumentAddressImpl(baselineGuid, viewGuid);
	    			
            	}else {
            		
            		// With no container, only the database is left to address.
            		if( null == addressData.container ) {
            			
            			Guid databaseGuid = makeDatabaseGuid( addressData );
            			
    	    			address = new ErsDatabaseAddressImpl( databaseGuid );
            			
            		}else {

            			// Currently, ER doesn't differentiate between Modules and Folders, and
                		//   the address passed does not do so either.  We need to determine if it's a
                		//   module or folder and construct the correct address.
                        Guid containerGuid = makeContainerGuid(addressData);
                        
                        // Any ServerException other than NODE_NOT_FOUND is rethrown unchanged.
                        ErsServerResult result = null;
                        try {
                            // ERS does not tell modules and folders apart in the address, so the
                            // server is asked for the typed GUID of the container.
                            result = ersComms.getTypedGuid(containerGuid);
                        }
                        catch (ServerException e) {
                            if (ServerException.Reason.NODE_NOT_FOUND.equals(e.getReason())) {
                                throw new AddressingException(AddressingException.Reason.CONTAINER_ID_NOT_FOUND, containerGuid);
                            }
                            else {
                                throw e;
                            }
                        }

                        // The GUID elements are children of the top-level result element.
                        XmlResultIterator iterator = result.getIterator().getChildIterator();
                        
                        Guid returnedTypedGuid = null;
                        // Elements other than GUID are skipped; if several GUID elements appear,
                        // the last one read wins.
                        while (iterator.hasElement()) {
                            ErsConstants.Element element = ErsConstants.Element.getElement(iterator.getElementName());
                               
                            switch (element) {
                                case GUID: {
                                	//Check if the guid is marked as deleted - if so, it's not actually a valid GUID that we can use.
                                	boolean isGuidMarkedAsDeleted = (null != iterator.getAttribute(ErsConstants.Attribute.SOFT_DELETE_SET) ? true : false);
                                	
                                	// The mere presence of the soft-delete attribute, whatever its
                                	// value, makes the container count as not found.
                                	if( isGuidMarkedAsDeleted ) {
                                		throw new AddressingException(AddressingException.Reason.CONTAINER_ID_NOT_FOUND, containerGuid);
                                	}

                                    returnedTypedGuid = new ErsGuid(iterator.getAttribute(ErsConstants.Attribute.GUID));
                                    break;
                                }
                                default: 
                                    break;
                            }
                            // Advances the iterator; without this the loop would keep reading the
                            // same element.
                            iterator.getNext();
                        }
                        
                        // An empty result gives no typed GUID, which is reported as an unexpected
                        // error.
                        if (null == returnedTypedGuid) {
                            // Did not obtain typed guid
                            throw new AddressingException(AddressingException.Reason.UNEXPECTED_EXCEPTION, "Could not obtain typed guid from Interop");
                        }
                        
                        // A module becomes a document address with no view, built from the typed
                        // GUID the server returned.
                        if (ersGuidHelper.isGuidAModule(returnedTypedGuid)) {
                        	address = new ErsDocumentAddressImpl(returnedTypedGuid, null);
                        }
                        else if (ersGuidHelper.isGuidAFolder(returnedTypedGuid)) {
                            // A folder's address is built from a container GUID made from the
                            // address data, not from the returned typed GUID.
                            containerGuid = makeContainerGuid(addressData);
                        	address = new ErsContainerAddressImpl(containerGuid);
                        }
                        else if (ersGuidHelper.isGuidALinkModule(returnedTypedGuid)) {
                        	// Link modules are recognised but are rejected rather than given an
                        	// address.
                        	throw new AddressingException(AddressingException.Reason.LINKMODULE_URL_NOT_SUPPORTED, "");
                        }
                        
            		}
            	}
            }
        }
        
        return address;
    }

    
    /**
     * Each make helper rebuilds the repository URN from the parsed dbid, which constructAddress
     * has already matched against this instance's database.
     */
    private Guid makeViewGuid(AddressData addressData) {
    	// The view GUID combines the repository URN, the container id and the view id from the
    	// address data.
    	Urn repositoryUrn = UrnUtils.getRepositoryUrnFromDatabaseId(addressData.dbid);
    	
        return ErsGuidHelper.makeViewGuid(repositoryUrn, addressData.container, addressData.view);
    }

    /**
     * The decimal object number becomes hex, so "4@MyDoc" parsed as "4" gives "4"; a non-numeric
     * value throws NumberFormatException.
     */
    private Guid makeObjectGuid(AddressData addressData) {
    	Urn repositoryUrn = UrnUtils.getRepositoryUrnFromDatabaseId(addressData.dbid);
        return ErsGuidHelper.makeObjectGuid(repositoryUrn, addressData.container, Integer.toHexString(Integer.parseInt(addressData.object)), 0);
    }
    private Guid makeContainerGuid(AddressData addressData) {
    	Urn repositoryUrn = UrnUtils.getRepositoryUrnFromDatabaseId(addressData.dbid);
        // The final 0 argument matches the one passed to makeModuleGuid.
        return ErsGuidHelper.makeContainerGuid(repositoryUrn, addressData.container, 0);
    }
    
    private Guid makeModuleGuid(AddressData addressData) {
    	Urn repositoryUrn = UrnUtils.getRepositoryUrnFromDatabaseId(addressData.dbid);
        return ErsGuidHelper.makeModuleGuid(repositoryUrn, addressData.container, 0);
    }
    
    
    private Guid makeBaselineGuid(AddressData addressData) {
    	// Only enforced when assertions are enabled; callers check isBaselined themselves first.
    	assert addressData.isBaselined : "Data does not seem to be baselined.";
    	
    	Urn repositoryUrn = UrnUtils.getRepositoryUrnFromDatabaseId(addressData.dbid);
        return ErsGuidHelper.makeBaselineGuid(repositoryUrn, addressData.container, addressData.baselineIndex);
    }
    

    private Guid makeDatabaseGuid(AddressData addressData) {
    	Urn repositoryUrn = UrnUtils.getRepositoryUrnFromDatabaseId(addressData.dbid);
        return ErsGuidHelper.makeDatabaseGuid(repositoryUrn);
    }
    
    
    private Guid makeBaselinedObjectGuid(AddressData addressData) {
    	assert addressData.isBaselined : "Data does not seem to be baselined.";
    	
    	Urn repositoryUrn = UrnUtils.getRepositoryUrnFromDatabaseId(addressData.dbid);
        // This mirrors makeObjectGuid, but also passes the baseline index so the object GUID
        // refers to the baselined copy.
        return ErsGuidHelper.makeBaselinedObjectGuid(repositoryUrn, addressData.container, addressData.baselineIndex, Integer.toHexString(Integer.parseInt(addressData.object)));
    }

    
    
    
    /**
     * Returns the query portion of the URI, including the leading '?', for the provided Guid
     */      
    public String makeUriQueryString(Guid objectGuid) {
    	String s = makeUriQueryString(objectGuid, null);
      
    	return s;
    }

    
    /**
     * Returns the query portion of the URI, including the leading '?', for the provided Guid
     */      
    public String makeUriQueryString(Guid objectGuid, Guid viewGuid) {
      // The result looks like "?version=2&prodID=0&view=<id>&urn=<urn>", which is a form that
      // AddressData(String) can parse back.
      StringBuffer sb = new StringBuffer();
      
      sb.append("?version=2&prodID=0");
      
      if (null != viewGuid) {
          String viewId = ersGuidHelper.getViewId(viewGuid);
          sb.append("&view=");
          sb.append(viewId);
      }
      
      // The URN embeds the repository id the server declares, which may cost one DXL round trip
      // the first time.
      Urn urn = IdentityConverter.getInstance().toUrn(objectGuid, getServerDeclaredRepositoryId());
      sb.append("&urn=");
      sb.append(urn.toUrnString());


      return sb.toString();      
    }

    private String getServerDeclaredRepositoryId() {
        // The value is fetched only once; a null reply is stored as an empty string, so DXL is not
        // run again.
        if (null == serverDeclaredRepositoryId) {
            DxlCommand dxlCommand = new DxlCommand();
            
            // This builds a two-line DXL script that reads the repository id on the server and
            // returns it.
            dxlCommand.appendLine("string repositoryId = getRepositoryId()");
            dxlCommand.appendReturnLine("repositoryId");
            
            this.serverDeclaredRepositoryId = ersComms.runDXL(dxlCommand);
            if (null == this.serverDeclaredRepositoryId) {
                this.serverDeclaredRepositoryId = "";
            }
        }
        
        return this.serverDeclaredRepositoryId;
    }

    
    
    /**
     * Mutable holder for the address fields, filled either from a URN or from a URI query, and
     * then read by constructAddress.
     */
    private static final class AddressData {
        AddressData(TorlavexUrn urn) {    	
        	addUrnData(urn.toUrnString());
        	
        }


        AddressData(TorlavexUrn urn, String prmView) {    	
        	addUrnData(urn.toUrnString());
        	
        	view = prmView;
        }

        
        /**
         * Accepts comma-separated or ampersand-separated name=value pairs.
         */
        AddressData(String query) {
     
            // If the query contains a comma it is treated as comma-separated; otherwise it is
            // split on '&', so "version=2&prodID=0" gives two pairs.
            String[] fragments = query.split(",");      
            
            if( fragments.length > 1 ) {
                buildFromNameValuePairs(fragments);
            }
            else {
                String[] values = query.split("&");
                buildFromNameValuePairs(values);
            }


        }

        
        /**
         * Names that are not recognised are ignored. The urn is applied after the loop, so its
         * fields override dbid and container wherever it appears in the query.
         */
        private void buildFromNameValuePairs(String[] values) {

           String urn = null;
            
            for(String param: values) {
                // A pair is split on every '=', and only the first two pieces are used.
                String[] valuePair = param.split("=");

                if( "version".equals(valuePair[0]) ) {
                    version = valuePair[1];

                }else if( "prodID".equals(valuePair[0]) ) {
                    prodID = valuePair[1];

                }else if( "dbid".equals(valuePair[0]) ) {
                    dbid = valuePair[1];

                }else if( "urn".equals(valuePair[0]) ) {
                    urn = valuePair[1]; 
                    
                }else if( "container".equals(valuePair[0]) ) {
                    
                    // A colon marks a baseline; for example, "12:3" gives container "12", baseline
                    // index "3" and isBaselined true.
                    if( valuePair[1].contains(":") ) {
                    	isBaselined = true;

                    	String[] containerFragments = valuePair[1].split(":"); 

                        container = containerFragments[0];
                        baselineIndex = containerFragments[1];
                    }else {
                        container = valuePair[1];
                    }

                }else if( "object".equals(valuePair[0]) ) {
                    // Only the part before '@' is kept, so "4@MyDoc" yields object "4".
                    object = valuePair[1].split("@")[0];
                    
                }else if( "view".equals(valuePair[0]) ) {
                    view = valuePair[1];
                } 
            }
            
            // Applying the urn last lets it replace the container, database and baseline values
            // set from other pairs.
            if( null != urn ) {
            	addUrnData( urn );
            }

        
        }

        
        /**
         * Overwrites container, dbid, repositoryId and isBaselined; baselineIndex is set only for
         * baselined URNs.
         */
        private void addUrnData(String prmUrn) {

        	ErsUrn urn = new ErsUrn( prmUrn );
        	
        	container = urn.getContainerId();
        	dbid = urn.getDatabaseId();
        	repositoryId = urn.getRepositoryId();
        	
        	isBaselined = urn.isBaselined();
        	
            if( isBaselined ) {
	        	baselineIndex = urn.getContainerVersion();
            }
          
            int urnAbsNo = urn.getAbsNo();
            
            // A negative absolute number leaves the object unset, so the URN addresses a container
            // rather than an object.
            if( urnAbsNo >= 0 ) {
                object = "" + urnAbsNo;
            }	
        }


        String version;
        String prodID;
        String dbid;
        
        String container;
        String object;
        boolean isBaselined;
        String baselineIndex;
        String view;
        String repositoryId;
    }
}
