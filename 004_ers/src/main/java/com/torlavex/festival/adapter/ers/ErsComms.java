/*
 * Builds XML request bodies for many ERS server transactions and sends each one over a single
 * ErsConnection. Each public method opens an ErsStream rooted at COMMAND or DRX, and most then add
 * security information for the repository taken from the server URL. They then write PARAM
 * elements, inline GUID sets or an attachment, close the root and pass the text to the private
 * send. The send prefixes the transaction name and a colon, calls connection.sendAndReceive with a
 * document data identifier and a weight estimate, and turns a failed response into
 * ServerException. The constructors must run init first, which sets the shared connection, server
 * URI and instance identifier. Methods returning ErsServerResult hand an open result to the
 * caller, who must close it, while the GuidList, Guid and void methods close theirs.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.baseadapter.exception.AdapterException;
import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.datamodel.api.LockInfo;
import com.torlavex.festival.datamodel.api.exception.ObjectLockFailedException;
import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.datamodel.impl.base.ServerContext;
import com.torlavex.festival.datamodel.impl.base.ServerStatus;
import com.torlavex.festival.datamodel.impl.data.LockId;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.exception.InvalidMethodException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.identity.InstanceIdentifier;
import com.torlavex.festival.generalservices.identity.RelativePlacement;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.util.UrnUtils;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIteratorFactory;

import java.util.Collection;
import java.util.List;

import net.jcip.annotations.NotThreadSafe;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

/**
 * Sends transactions to the ERS server and wraps the responses
 * in ErsServerResult objects.
 */
@NotThreadSafe
public class ErsComms implements ErsConstants {
  /**
   * Set by init and read by getUrlString, which every security-aware builder calls to find the
   * repository id for the request.
   */
  private URI server_uri;
  /**
   * The one transport for every transaction, runDXL included; each constructor creates it before
   * calling init, which opens it.
   */
  public ErsConnection connection;
  /**
   * Captured from ConfigurationImpl in init; requestLock sends its instance id so the server can
   * tie the lock to this process.
   */
  private InstanceIdentifier instanceIdentifier;
  /**
   * Shared by every ErsServerResult this instance creates, so each response can be walked with an
   * XmlResultIterator.
   */
  private XmlResultIteratorFactory iteratorFactory;

  /**
   * The URL is parsed as not yet escaped. A malformed URL becomes AdapterException INVALID_URL
   * carrying the raw url. A failure to connect does not fail construction, because init only logs
   * it.
   */
  public ErsComms(String url, String user, String password) {
    iteratorFactory = new XmlResultIteratorFactory();
    try {
      connection = new ErsConnection();
      // The connection must exist before init, since init calls connection.init on it.
      init(new URI(url, false), user, password);
    } catch (URIException ue) {
      throw new AdapterException(AdapterException.Reason.INVALID_URL, url);
    }
  }

  /**
   * Package-private variant that follows the same steps as the public constructor: a parse failure
   * gives INVALID_URL and a connection failure is only logged.
   */
  ErsComms(String url, String user, String password, String connectionName) {
    iteratorFactory = new XmlResultIteratorFactory();
    try {
      connection = new ErsConnection();
      init(new URI(url, false), user, password);
    } catch (URIException ue) {
      throw new AdapterException(AdapterException.Reason.INVALID_URL, url);
    }
  }

  /**
   * Returns the stored URI as text for UrnUtils.getRepositoryFromUrl. The URI was already parsed
   * at construction, so a URIException here is treated as unexpected and rethrown unchecked as
   * InternalException.
   */
  String getUrlString() {
    try {
      return server_uri.getURI();
    }
    catch (URIException e) {
      throw new InternalException(InternalException.Reason.UNEXPECTED_EXCEPTION, e);
    }
  }

  /**
   * Takes the URI, user and password from the context, which must be an ErsServerContext. Any
   * other context type causes a ClassCastException, which is rethrown as InvalidMethodException
   * INVALID_CONTEXT.
   */
  ErsComms(ServerContext context) {
    iteratorFactory = new XmlResultIteratorFactory();
    try {
      ErsServerContext ersContext = (ErsServerContext) context;
      connection = new ErsConnection();
      init(ersContext.getUri(), ersContext.getUser(), ersContext.getPassword());
    } catch (ClassCastException cce) {
      throw new InvalidMethodException(InvalidMethodException.Reason.INVALID_CONTEXT);
    }
  }

  /**
   * The instance identifier is fetched before the connection attempt, so it is set even when
   * connecting fails. Any exception while opening is logged at error level and swallowed, so a bad
   * server shows up only when a later send fails. The method is public and can be called again to
   * point this instance at another URI.
   */
  public void init(URI uri, String user, String password) {
    //
    // Try to open an ERS connection to the server.
    //
	  instanceIdentifier = ConfigurationImpl.getInstance().getInstanceIdentifier();

    try {
      // server_uri is assigned before connection.init so that getUrlString works even if opening
      // the connection throws.
      server_uri = uri;
      connection.init(uri.getURI(), user, password);
    } catch (Exception e) {
      LogSystem.error(ErsComms.class, "Failed to open connection to {0}", uri);
    }
  }

  /**
   * Drops the reference to the connection; the null check makes repeated calls do nothing.
   */
  public void close() {
    if (null != connection) {
      connection = null;
    }
  }

  /**
   * Creates a new ErsServerContext with its no-argument constructor; nothing from this instance is
   * put into it here.
   */
  public ServerContext suspend() {
    return new ErsServerContext();
  } 

  /**
   * Sends PING with the test string as its payload. The result is closed at once, and a failed
   * ping reaches the caller as ServerException from send.
   */
  public void keepAlive(String testString) {
    ErsServerResult sr = send(Transaction.PING, testString, null);
    sr.close();
  }

  /**
   * Same as the one-argument form, but the payload is empty, so the request is just the
   * transaction name and a colon.
   */
  public void keepAlive() {
    ErsServerResult sr = send(Transaction.PING, "", null);
    sr.close();
  }

  /**
   * Overload for transactions that do not state a weight; it uses LIGHT_WEIGHT.
   */
  private ErsServerResult send(Transaction tx, String data, String docDataIdentifier) {
    return send(tx, data, docDataIdentifier, ComputationalWeightEstimate.LIGHT_WEIGHT);
  }
  /**
   * The request is tx.toString() plus ":" plus data, so data "<a/>" gives "NAME:<a/>" and null
   * data gives "NAME:". docDataIdentifier and weight go to the connection unchanged. A successful
   * result is returned open and the caller must close it. A failed one is closed here and surfaces
   * only as ServerException, so callers never receive a failure result.
   */
  private ErsServerResult send(Transaction tx, String data, String docDataIdentifier, ComputationalWeightEstimate weight) {
    String request;
    String response = "";

    ErsServerResult result = null;

    if (null == data) {
      request = tx.toString() + ":";
    } else {
      request = tx.toString() + ":" + data;
    }

    response = connection.sendAndReceive(request, docDataIdentifier, weight);

    // Logs the whole raw response at debug level before it is parsed.
    LogSystem.debug(getClass(), "Server response: {0}", response);

    result = new ErsServerResult(response, iteratorFactory);

    if (result.isFailure()) {
      // The status is read before close so the exception still carries it after the result is
      // released.
      ServerStatus status = result.getServerStatus();
      result.close();
      throw new ServerException(status);
    }

    return result;
  }
  /**
   * Uses two levels: the GUIDs are written as an attribute definition set inside a separate
   * COMMAND_XML stream. That stream's text is then embedded as the VALUE attribute of an
   * ATTACHMENT element in the DRX request. The result is returned open.
   */
  public ErsServerResult getAttributeDefinitions(Collection<Guid> guids) {
    //
    // Build up the attachment.
    //
    ErsStream attachment = new ErsStream(Element.COMMAND_XML);
    attachment.writeGuidList(Element.ATTRIBUTE_DEFINITION_SET,
                             Element.ATTRIBUTE_DEFINITION_ID,
                             guids);
    // Closes the COMMAND_XML root and flushes, so toString below returns the whole attachment.
    attachment.closeElement();
    attachment.flush();

    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    // Security information is written right after the root opens and before any parameters; every
    // builder that adds it keeps this order.
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

	  
    writer.openElement(Element.ATTACHMENT);
    writer.writeAttribute(Attribute.VALUE, attachment.toString());
    writer.closeElement();
    // The first close ends ATTACHMENT and the second ends the DRX root.
    writer.closeElement();
    writer.flush();

    String data = writer.toString();

    // send message to server;
    ErsServerResult result = send(Transaction.GET_ATTRIBUTE_DEFINITIONS, data, null);

    return result;
  }

  /**
   * Unlike getAttributeDefinitions, the GUIDs are written straight into the request under DATA_SET
   * rather than as an embedded attachment. The result is returned open.
   */
  public ErsServerResult getAttributeTypes(Collection<Guid> guids) {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);


    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

	  
    writer.openElement(Element.DATA_SET);
    writer.writeGuidList(Element.ATTRIBUTE_TYPE_SET,
                         Element.ATTRIBUTE_TYPE_ID,
                         guids);

    // Closes DATA_SET, then the DRX root.
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    String data = writer.toString();

    // send message to server;
    ErsServerResult result = send(Transaction.GET_ATTRIBUTE_TYPES, data, null);

    return result;
  }

  /**
   * Sends only security information. The root GUID is read from the HOME attribute of the response
   * through getMandatoryAttributeGuid, and the result is closed before returning, so the caller
   * gets only the Guid.
   */
  public Guid getDatabaseRootNodes() {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.COMMAND);

    // add security information
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	String data = "";
  
    // Closes the COMMAND root opened above; no parameters are needed.
    writer.closeElement();
    writer.flush();

    data = writer.toString();

    // send message to server;
    ErsServerResult sr = send(Transaction.GET_DATABASE_ROOT_NODES, data, null);
    XmlResultIterator ri = sr.getIterator();

    Guid rootGuid = ErsXmlUtils.getMandatoryAttributeGuid(ri, Attribute.HOME);

    // Closed only after the GUID has been read from the iterator.
    sr.close();

    return rootGuid;
  }

  /**
   * Writes root and depth as ROOT and LEVEL attributes of one PARAM; the level becomes text by
   * concatenation, so 3 is sent as "3". The root's module data identifier is sent as the document
   * index, so root must be an ErsGuid.
   */
  public ErsServerResult getDepthLimitedTree(Guid root, int level) {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	String data = "";


    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.ROOT, root);
    writer.writeAttribute(Attribute.LEVEL, level+"");
    // The assertion runs only with assertions enabled. Without them, a non-ErsGuid root fails at
    // the cast in the send call with a ClassCastException.
    assert (root instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + root;
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    data = writer.toString();

    // send message to server;
    ErsServerResult result = send(Transaction.GET_DEPTH_LIMITED_TREE, data, ((ErsGuid) root).getModuleDataIdentifier() );

    return result;
  }

  /**
   * Same layout as getAttributeTypes, but the GUIDs are written as a kind set. The result is
   * returned open.
   */
  public ErsServerResult getKinds(Collection<Guid> guids) {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	String data = "";


    writer.openElement(Element.DATA_SET);

    writer.writeGuidList(Element.KIND_SET,
                         Element.KIND_ID, guids);

    // Closes DATA_SET, then the DRX root.
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    data = writer.toString();

    // send message to server;
    ErsServerResult result = send(Transaction.GET_KINDS, data, null);

    return result;
  }

  /**
   * The GUIDs go as OBJECT elements in an embedded COMMAND_XML attachment and the request is sent
   * as HEAVY_WEIGHT. The document index comes from the first GUID in the collection's iteration
   * order; the other GUIDs do not affect it.
   */
  public ErsServerResult getNodes(Collection<Guid> guids) {
    //
    // Build the XML attachment data:
    //
    ErsStream attachment = new ErsStream(Element.COMMAND_XML);
    // One OBJECT element per GUID, in the collection's iteration order.
    attachment.writeGuidList(Element.OBJECT, guids);
    attachment.closeElement();
    attachment.flush();

    //
    // Build up the command data:
    //
    ErsStream writer = new ErsStream(Element.COMMAND);
    
 // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	     
    // Add the attachment:
    writer.openElement(Element.ATTACHMENT);
    writer.writeAttribute(Attribute.VALUE, attachment.toString());
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    String data = writer.toString();

    // Work out the document index
    String docDataIndex = null;
    // Guards the empty case: iterator().next() would throw NoSuchElementException, so an empty
    // collection sends a null index instead.
    if (guids.size() > 0) {
      // allErsGuids is evaluated only when assertions are enabled, so its loop costs nothing
      // otherwise.
      assert allErsGuids(guids) : "Guid in ErsAdapter is not an ErsGuid " + guids;
      Guid aGuid = guids.iterator().next();
      assert (aGuid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " +aGuid;
      // With guids [a, b], only a's module data identifier is sent as the index.
      docDataIndex = ((ErsGuid) aGuid).getModuleDataIdentifier();
    }
    
    
    // send message to server;
    ErsServerResult result = send(Transaction.GET_NODES, data, docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;
  }

 
  /**
   * Sends only security information, with an explicit LIGHT_WEIGHT and no document index; the
   * result is returned open.
   */
  public ErsServerResult getProjects() {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.COMMAND);
    String data = "";


    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
    

    writer.closeElement();
    writer.flush();

    data = writer.toString();

    // send message to server;
    ErsServerResult result = send(Transaction.GET_PROJECTS, data, null, ComputationalWeightEstimate.LIGHT_WEIGHT);

    return result;
  }
  
  /**
   * Returns true for an empty collection and false at the first element that is not an ErsGuid; a
   * null element also gives false. It is called only from assert statements.
   */
  private boolean allErsGuids(Collection<Guid> guids) {
    for (Guid g : guids) {
      if (!(g instanceof ErsGuid)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Sends GET_DOCUMENT with one PARAM named guid, of type string. The guid's module data
   * identifier is the document index, so the guid must be an ErsGuid.
   */
  public ErsServerResult loadModule(Guid guid) {
    //
    // Build up DXL command.
    //
    ErsStream writer = new ErsStream(Element.COMMAND);
    String data = "";


    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, guid);
    writer.closeElement();
    writer.closeElement();
    writer.flush();
    data = writer.toString();

    // Checked after the request is built but before the cast in the send call.
    assert (guid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + guid;
    ErsServerResult result = send(Transaction.GET_DOCUMENT, data, ((ErsGuid) guid).getModuleDataIdentifier());

    return result;
  }

  /**
   * Sends two string PARAMs, guid for the document and viewID for the view. The index comes from
   * the document's module data identifier, and the result is returned open.
   */
  public ErsServerResult getView(Guid document, Guid view) {
    //
    // Build up DXL command.
    //
    ErsStream writer = new ErsStream(Element.COMMAND);
    String data = "";


    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, document);

    writer.closeElement();
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "viewID");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, view);
    writer.closeElement();

    writer.closeElement();
    writer.flush();
    data = writer.toString();

    assert (document instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + document;
    ErsServerResult result = send(Transaction.GET_VIEW, data, ((ErsGuid) document).getModuleDataIdentifier());

    return result;
  }

  /**
   * Sends guid, viewID, startIndex and pageSize PARAMs as a HEAVY_WEIGHT request indexed by the
   * document. startIndex is always 0 and pageSize always -1; callers cannot change either.
   */
  public ErsServerResult getViewContent(Guid document, Guid view) {
    //
    // Build up DXL command.
    //
    ErsStream writer = new ErsStream(Element.COMMAND);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, document);

    writer.closeElement();
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "viewID");
    writer.writeAttribute(Attribute.TYPE, "string");
    // A null view is sent as an empty VALUE rather than leaving the parameter out, so viewID is
    // always present.
    if (null != view) {
      writer.writeAttribute(Attribute.VALUE, view);
    } else {
      writer.writeAttribute(Attribute.VALUE, "");      
    }
    writer.closeElement();

    // Specify the start index and page size
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "startIndex");
    writer.writeAttribute(Attribute.TYPE, "integer");
    // Integer values are written through the writer's numeric overload and typed "integer" for the
    // server.
    writer.writeAttribute(Attribute.VALUE, 0);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "pageSize");
    writer.writeAttribute(Attribute.TYPE, "integer");
    writer.writeAttribute(Attribute.VALUE, -1);
    writer.closeElement();
    
    writer.closeElement();
    writer.flush();
    String data = writer.toString();

    assert (document instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + document;
    ErsServerResult result = send(Transaction.GET_VIEW_CONTENT, data, ((ErsGuid) document).getModuleDataIdentifier(),
    ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;
  }

  /**
   * Sends the root as the ROOT attribute of a PARAM with no document index. The response is read
   * into a GuidList and the result closed, so the caller holds nothing open.
   */
  public GuidList getServerAttributeDefinitionSet(Guid root) {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
    
	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.ROOT, root);
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    String data = writer.toString();

    // send message to server;
    ErsServerResult sr = send(Transaction.GET_SERVER_ATTRIBUTE_DEFINITION_SET, data, null);

    XmlResultIterator ri = sr.getIterator();

    // The list is built from the iterator before close, while the result is still open.
    GuidList retList = ErsXmlUtils.getGuidList(ri);
    sr.close();
    return retList;
  }

  /**
   * @param root A root id to get the attribute type set for.
   * @return A GuidList representing the attribute types
   * for the given root id.
   * @throws ServerException
   */
  public GuidList getServerAttributeTypeSet(Guid root) {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    // Same request shape as getServerAttributeDefinitionSet, sent as
    // GET_SERVER_ATTRIBUTE_TYPE_SET.
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
    	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.ROOT, root);
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    String data = writer.toString();

    // send message to server;
    ErsServerResult sr = send(Transaction.GET_SERVER_ATTRIBUTE_TYPE_SET, data, null);

    if (sr.isFailure()) {
      throw new ServerException(sr.getServerStatus());
    }

    XmlResultIterator ri = sr.getIterator();

    // Parsed into a GuidList before the result is closed; only the list is returned.
    GuidList retList = ErsXmlUtils.getGuidList(ri);
    sr.close();
    return retList;
  }

  /**
   * @param root A root id to get base information for.
   * @return The selected base information
   * @throws ServerException
   */
  public ErsServerResult getServerBaseInformation(Guid root) {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    // Sends the root in a ROOT attribute with no document index; the result is returned open for
    // the caller to read and close.
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.ROOT, root);
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    String data = writer.toString();

    // send message to server;
    ErsServerResult sr = send(Transaction.GET_SERVER_BASE_INFORMATION, data,
        null);
    
    // The caller owns this result and must close it.
    return sr;
  }

  /**
   * @return The home database's base information
   * @throws ServerException
   */
  public ErsServerResult getHomeDatabaseBaseInformation() {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    // Uses a COMMAND root holding only security information; no root GUID is sent because the home
    // database is implied.
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.closeElement();
    writer.flush();

    String data = writer.toString();

    // send message to server;
    ErsServerResult sr = send(Transaction.GET_HOME_DATABASE_BASE_INFORMATION,
        data, null);

    // Returned open; the caller must close it.
    return sr;
  }

  /**
   * @param root A root id to get the kind set for.
   * @return A GuidList representing the kinds for the
   *         given root id.
   * @throws ServerException
   */
  public GuidList getServerKindSet(Guid root) {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    // Same request shape as the other server set queries, sent as GET_SERVER_KIND_SET.
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.ROOT, root);
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    String data = writer.toString();

    // send message to server;
    ErsServerResult sr = send(Transaction.GET_SERVER_KIND_SET, data, null);

    if (sr.isFailure()) {
      throw new ServerException(sr.getServerStatus());
    }

    XmlResultIterator ri = sr.getIterator();

    // Read into a GuidList and then closed, so the caller receives only the list.
    GuidList retList = ErsXmlUtils.getGuidList(ri);
    sr.close();
    return retList;
  }

  /**
   * Only NODE locks are accepted. Any other type, null included, throws InternalException
   * CODE_INVARIANT_VIOLATION before anything is sent, because the comparison below is true for
   * null as well. The request carries one guid PARAM, and the index comes from the guid's module
   * data identifier.
   */
  public ErsServerResult lockNodes(Guid guid, LockInfo.LockType lockType)
      throws ObjectLockFailedException {
    //
    // Build up command.
    //
    ErsStream writer = new ErsStream(Element.DRX);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.PARAM);

    writer.writeAttribute(Attribute.NAME, "guid");

    writer.writeAttribute(Attribute.TYPE, "string");

    writer.writeAttribute(Attribute.VALUE, guid);

    writer.closeElement();
    writer.closeElement();

    // Runs before the switch; without it, a null lockType would make the switch throw
    // NullPointerException.
    if(LockInfo.LockType.NODE != lockType) {
      throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
            "LockType NONE requested");
    }
    
    Transaction tx = null;
    // After the check above, only NODE reaches this switch, so tx is always LOCK_NODES here.
    switch(lockType) {
      case NODE: {
        tx = Transaction.LOCK_NODES;
        break;
      }
      default:
        break;
    }
    

    assert (guid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + guid;
    ErsServerResult result = send(tx, writer.toString(), ((ErsGuid) guid).getModuleDataIdentifier());

    return result;
  }

  /**
   * Wraps the caller's prepared stream in DRX and DATA_SET without adding security information.
   * The caller chooses the transaction, and a warning is logged on every call because the document
   * index is always null.
   */
  public ErsServerResult sendRequest(Transaction tx, ErsStream req) {

    ErsStream writer = new ErsStream(Element.DRX);
	  
    writer.openElement(Element.DATA_SET);
    writer.addStream(req);
    writer.closeElement();
    writer.closeElement();
    writer.flush();
    LogSystem.warn(ErsComms.class, "ErsComms.sendRequest is assuming a docindex of NULL");
    ErsServerResult result = send(tx, writer.toString(), null);

    return result;
  }

  /**
   * Appends the caller's compound stream directly under the DRX root, with no DATA_SET and no
   * security information. It always sends COMPOUND_COMMAND with a null index and logs a warning on
   * each call.
   */
  public ErsServerResult compoundCommand(ErsCompoundCommandStream req) {

    ErsStream writer = new ErsStream(Element.DRX);
    
    writer.addStream(req);
    writer.closeElement();
    writer.flush();
    LogSystem.warn(ErsComms.class, "CompoundCommand is assuming a docindex of NULL");
    ErsServerResult result = send(Transaction.COMPOUND_COMMAND, writer.toString(), null);

    return result;
  }

  /**
   * Release the lock on the given guid.
   */
  public void releaseLocks(Guid guid) {
    ErsStream writer = new ErsStream(Element.DRX);
    String data = "";

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.PARAM);
    // The guid goes in a NODE attribute rather than as a name/type/value parameter.
    writer.writeAttribute(Attribute.NODE, guid);
    writer.closeElement();
    writer.closeElement();
    writer.flush();
    data = writer.toString();

    assert (guid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + guid;
    // Indexed by the guid's module data identifier; the result is closed and only a failure, as
    // ServerException, reaches the caller.
    ErsServerResult sr = send(Transaction.RELEASE_LOCKS, data, ((ErsGuid) guid).getModuleDataIdentifier());

    sr.close();
  }

  /**
   * Sends one guid PARAM as GET_TYPED_GUID, indexed by the guid's module; the open result is
   * returned for the caller to read and close.
   */
  public ErsServerResult getTypedGuid(Guid guid) {
    //
    // Build up command.
    //
    ErsStream writer = new ErsStream(Element.COMMAND);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.PARAM);

    writer.writeAttribute(Attribute.NAME, "guid");

    writer.writeAttribute(Attribute.TYPE, "string");

    writer.writeAttribute(Attribute.VALUE, guid);

    writer.closeElement();

    writer.closeElement();

    writer.flush();

    assert (guid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + guid;
    ErsServerResult sr = send(Transaction.GET_TYPED_GUID, writer.toString(), ((ErsGuid) guid).getModuleDataIdentifier());

    return sr;
  }

  /**
   * Nests DATA_SET, ATTRIBUTE_DEFINITION_SET and ATTRIBUTE_DEFINITION_ID, with the guid written
   * through the single-argument writeAttribute. The result is closed, so only a failure, as
   * ServerException, is visible to the caller.
   */
  public void hardDeleteAttributeDefinitions(Guid guid) {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.DATA_SET);
    writer.openElement(Element.ATTRIBUTE_DEFINITION_SET);
    writer.openElement(Element.ATTRIBUTE_DEFINITION_ID);
    writer.writeAttribute(guid);
    // The four closes unwind the three nested elements and then the DRX root, in reverse order of
    // opening.
    writer.closeElement();
    writer.closeElement();
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    String data = writer.toString();

    assert (guid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + guid;
    ErsServerResult sr = send(Transaction.HARD_DELETE_ATTRIBUTE_DEFINITIONS, data, ((ErsGuid) guid).getModuleDataIdentifier());

    sr.close();
  }

  /**
   * Same nesting as hardDeleteAttributeDefinitions, with attribute type elements, sent as
   * HARD_DELETE_ATTRIBUTE_TYPES.
   */
  public void hardAttributeTypes(Guid guid) {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.DATA_SET);
    writer.openElement(Element.ATTRIBUTE_TYPE_SET);
    writer.openElement(Element.ATTRIBUTE_TYPE_ID);
    writer.writeAttribute(guid);
    // These closes end ATTRIBUTE_TYPE_ID, ATTRIBUTE_TYPE_SET, DATA_SET and the DRX root, in that
    // order.
    writer.closeElement();
    writer.closeElement();
    writer.closeElement();
    writer.closeElement();
    assert (guid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + guid;
    ErsServerResult sr = send(Transaction.HARD_DELETE_ATTRIBUTE_TYPES, writer.toString(), ((ErsGuid) guid).getModuleDataIdentifier());
    
    sr.close();
  }

  /**
   * Same nesting with KIND_SET and KIND_ID, sent as HARD_DELETE_KINDS and indexed by the guid's
   * module.
   */
  public void hardDeleteKinds(Guid guid) {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.DRX);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.DATA_SET);
    writer.openElement(Element.KIND_SET);
    writer.openElement(Element.KIND_ID);
    writer.writeAttribute(guid);
    writer.closeElement();
    writer.closeElement();
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    String data = writer.toString();

    assert (guid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + guid;
    ErsServerResult sr = send(Transaction.HARD_DELETE_KINDS, data, ((ErsGuid) guid).getModuleDataIdentifier());

    sr.close();
  }

  /**
   * Each GUID becomes its own OBJECT element under DATA_SET, so an empty collection sends an empty
   * DATA_SET. The request has a null index with a warning on each call, and the result is returned
   * open.
   */
  public ErsServerResult softDelete(Collection<Guid> guids) {

    ErsStream writer = new ErsStream(Element.DRX);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.DATA_SET);
    for (Guid guid : guids) {
      writer.openElement(Element.OBJECT);
      writer.writeAttribute(guid);
      writer.closeElement();
    }
    writer.closeElement();
    writer.closeElement();
    writer.flush();
    
    LogSystem.warn(ErsComms.class, "SoftDelete is assuming a docIndex of NULL.  This probably isn't right");
    
    ErsServerResult result = send(Transaction.SOFT_DELETE, writer.toString(), null);

    return result;
  }

  /**
   * Sends guid, viewID, searchTerm, startObject, endObject, isRegExp, matchCase and backwards
   * PARAMs as a HEAVY_WEIGHT request. The request is indexed by the document's module data
   * identifier.
   */
  public ErsServerResult find(Guid documentId, Guid viewId, String searchTerm,
      Guid startObject, Guid endObject, boolean isRegExp, boolean matchCase,
      boolean backwards) {

    //
    // Build up an XML command based on the input parameters.
    //
    ErsStream writer = new ErsStream(Element.COMMAND);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, documentId);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "viewID");
    writer.writeAttribute(Attribute.TYPE, "string");
    // A null viewId is sent as an empty value so the viewID parameter is always present; endObject
    // is handled the same way below.
    if (null != viewId) {
      writer.writeAttribute(Attribute.VALUE, viewId);
    } else {
      writer.writeAttribute(Attribute.VALUE, "");      
    }
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "searchTerm");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, searchTerm);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "startObject");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, startObject);
    writer.closeElement();
 
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "endObject");
    writer.writeAttribute(Attribute.TYPE, "string");
    if (null != endObject)
      writer.writeAttribute(Attribute.VALUE, endObject);
    else
      writer.writeAttribute(Attribute.VALUE, "");
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "isRegExp");
    writer.writeAttribute(Attribute.TYPE, "boolean");
    // The three flags use the boolean overload of writeAttribute and are typed "boolean" for the
    // server.
    writer.writeAttribute(Attribute.VALUE, isRegExp);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "matchCase");
    writer.writeAttribute(Attribute.TYPE, "boolean");
    writer.writeAttribute(Attribute.VALUE, matchCase);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "backwards");
    writer.writeAttribute(Attribute.TYPE, "boolean");
    writer.writeAttribute(Attribute.VALUE, backwards);
    writer.closeElement();
    
    writer.closeElement();
    writer.flush();
    
    // These assertions run only with assertions enabled; only documentId is cast, so it alone must
    // be an ErsGuid when they are off.
    assert (documentId instanceof ErsGuid) : "documentId Guid in ErsAdapter is not an ErsGuid " + documentId;
    assert (viewId instanceof ErsGuid) : "viewId Guid in ErsAdapter is not an ErsGuid " + viewId;
    assert (startObject instanceof ErsGuid) : "startObject Guid in ErsAdapter is not an ErsGuid " + startObject;
    assert (endObject instanceof ErsGuid) : "endObject Guid in ErsAdapter is not an ErsGuid " + endObject;
    ErsServerResult result = send(Transaction.FIND, writer.toString(), ((ErsGuid) documentId).getModuleDataIdentifier(),
    ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;
  }

  /**
   * Writes the role as a ROLE attribute of one PARAM and sends SET_TARGET_ROLE with a null index,
   * logging a warning each time. The result is closed, so only a failure reaches the caller.
   */
  public void setTargetRole(Guid role) {
    ErsStream writer = new ErsStream(Element.DRX);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.ROLE, role);
    writer.closeElement();
    writer.closeElement();
    writer.flush();
    /** @todo Does the SetTargetRole transaction actually need a DocIndexGuid? */
    LogSystem.warn(ErsComms.class, "SetTargetRole is assuming a docIndex of NULL.  This probably isn't right");
    ErsServerResult result = send(Transaction.SET_TARGET_ROLE, writer.toString(), null);
    result.close();
  }
  
  /**
   * Skips send. It builds the request text with the literal prefix "RunDXL:" and calls the
   * connection directly as HEAVY_WEIGHT with no index. It returns the raw response string, with no
   * ErsServerResult wrapper and no failure check into ServerException.
   */
  public String runDXL(DxlCommand command){
    String dxlFragment = command.getCommand();

    ErsStream writer = new ErsStream(Element.COMMAND);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "dxlfragment");
    writer.writeAttribute(Attribute.TYPE, "string");
    // The command text from DxlCommand.getCommand goes in as the value of a string PARAM named
    // dxlfragment.
    writer.writeAttribute(Attribute.VALUE, dxlFragment);
    writer.closeElement();
    writer.closeElement();
    writer.flush();

    String response = "";

    String data = writer.toString();

    ComputationalWeightEstimate weight = ComputationalWeightEstimate.HEAVY_WEIGHT;
    
    if (null == data) {
      response = connection.sendAndReceive("RunDXL:", (String) null, weight);
    } else {
      response = connection.sendAndReceive("RunDXL:" + data, (String) null, weight);
    }

    return response;
  }
   
  /**
   * Sends newVal, objectGuid, attrdefGuid, lockId and releaseLock PARAMs as a HEAVY_WEIGHT request
   * indexed by the object's module. A null lockId throws NullPointerException at its toString
   * before anything is sent.
   */
  public ErsServerResult editObject(String val, Guid objectGuid, Guid attrDefGuid, LockId lockId, boolean releaseLock){

    ErsStream writer = new ErsStream(Element.COMMAND);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	              
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "newVal");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, val);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "objectGuid");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, objectGuid);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "attrdefGuid");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, attrDefGuid);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "lockId");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, lockId.toString());
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "releaseLock");
    writer.writeAttribute(Attribute.TYPE, "boolean");
    writer.writeAttribute(Attribute.VALUE, releaseLock);
    writer.closeElement();
    
    writer.closeElement();
    writer.flush();

    assert (objectGuid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + objectGuid;
    String docDataIndex = ((ErsGuid) objectGuid).getModuleDataIdentifier();
  
    ErsServerResult result = send(Transaction.EDIT_OBJECT_ATTRIBUTE, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);
    
    return result;
  }
  
  /**
   * Sends the object GUID, the current session id, this process's instance id and the attribute
   * definition GUID. A null attrDefGuid is sent as an empty string, and the request goes
   * HEAVY_WEIGHT, indexed by the object's module, returning the open result.
   */
  public ErsServerResult requestLock(Guid objectGuid, Guid attrDefGuid) {
    ErsStream writer = new ErsStream(Element.COMMAND);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "objectGuid");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, objectGuid);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "sessionId");
    writer.writeAttribute(Attribute.TYPE, "string");
    // Read at call time from UserSession, so the lock is requested for whichever session context
    // is current at that moment.
    writer.writeAttribute(Attribute.VALUE, UserSession.getUserSessionContext().getUniversalSessionIdentifier());
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "instanceId");
    writer.writeAttribute(Attribute.TYPE, "string");
    // Uses the instanceIdentifier captured by init, so init must have run; every constructor calls
    // it.
    writer.writeAttribute(Attribute.VALUE, this.instanceIdentifier.getInstanceId());
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "attrdefGuid");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, attrDefGuid == null ? "" : attrDefGuid.toString());
    writer.closeElement();

    writer.closeElement();
    writer.flush();

    assert (objectGuid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + objectGuid;
    String docDataIndex = ((ErsGuid) objectGuid).getModuleDataIdentifier();
  
    return send(Transaction.REQUEST_LOCK, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);
  }

  /**
   * The preconditions are asserted before the request is built. It sends objectGuid, attrdefGuid
   * (null sent as "") and the lock id string from requestLock's grant, as HEAVY_WEIGHT indexed by
   * the object's module.
   */
  public ErsServerResult releaseLock(Guid objectGuid, Guid attrDefGuid, String lockId) {
    assert (objectGuid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " + objectGuid;
    assert lockId != null : "null lockId in ErsAdapter";

    ErsStream writer = new ErsStream(Element.COMMAND);

    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "objectGuid");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, objectGuid);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "attrdefGuid");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, attrDefGuid == null ? "" : attrDefGuid.toString());
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "lockId");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, lockId);
    writer.closeElement();

    writer.closeElement();
    writer.flush();

    String docDataIndex = ((ErsGuid) objectGuid).getModuleDataIdentifier();
  
    return send(Transaction.RELEASE_LOCK, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);
  }
    
  /**
   * Puts one SESSION element per id into an embedded COMMAND_XML attachment; an empty list sends
   * an attachment with no SESSION elements. The instance id is added as a parameter, and the
   * request is LIGHT_WEIGHT with no index. The result is closed here.
   */
  public void registerActiveSessions(InstanceIdentifier instanceIdentifier, List<String> activeSessions) {
	  
	  ErsStream attachment = new ErsStream(Element.COMMAND_XML);
	  for(String activeSession : activeSessions) {
		  attachment.openElement(Element.SESSION);
		  attachment.writeAttribute(Attribute.ID, activeSession);
		  attachment.closeElement();
	  }
	  attachment.closeElement();
	  attachment.flush();
	  
	  ErsStream writer = new ErsStream(Element.COMMAND); 
	  
	  // add securityinformation
	  String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());

	  ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);
	  
	  writer.openElement(Element.ATTACHMENT);
	  writer.writeAttribute(Attribute.VALUE, attachment.toString() );
	  writer.closeElement();
	  
	  writer.openElement(Element.PARAM); 
	  // The parameter name is taken from Attribute.INSTANCE_ID's string form rather than a
	  // literal.
	  writer.writeAttribute(Attribute.NAME,Attribute.INSTANCE_ID.toString()); 
	  writer.writeAttribute(Attribute.TYPE, "String");
	  // The instanceIdentifier parameter shadows the field, so the id sent is the caller's, not
	  // the one captured in init.
	  writer.writeAttribute(Attribute.VALUE, instanceIdentifier.getInstanceId());
	  writer.closeElement(); 

	  writer.closeElement();  //command
	  writer.flush();
	  
	  ErsServerResult result = send(Transaction.REGISTER_ACTIVE_SESSIONS, writer.toString(), null, ComputationalWeightEstimate.LIGHT_WEIGHT);	  
	  result.close();
  }
    
  /**
   * Sends PING_EXCEPTION with an empty payload. A successful result is closed, and a failure
   * propagates as ServerException from send.
   */
  public void pingException() {
    ErsServerResult sr = send(Transaction.PING_EXCEPTION, "", null, ComputationalWeightEstimate.LIGHT_WEIGHT);
    sr.close();	    
  }
  
  /**
   * Embeds the object GUIDs as an OBJECT attachment and sends GET_LAYOUT_DXL as a HEAVY_WEIGHT
   * request. The document index comes from the first GUID, as in getNodes, and the result is
   * returned open.
   */
  public ErsServerResult getDeferredData(List<Guid> guids, Guid view) {
	  
	//
	// Build the XML attachment data:
	//
	ErsStream attachment = new ErsStream(Element.COMMAND_XML);
	    
	attachment.writeGuidList(Element.OBJECT, guids);	  
	attachment.closeElement();
	attachment.flush();

	//
	// Build command data:
	//	
	ErsStream writer = new ErsStream(Element.COMMAND);
	  
	// add securityinformation
	String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
	ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

	// Add Attachment
	writer.openElement(Element.ATTACHMENT);
	writer.writeAttribute(Attribute.VALUE, attachment.toString());
	writer.closeElement();

    // Work out the document index
    String docDataIndex = null;

    // An empty list leaves the index null instead of calling next on an empty iterator.
    if (guids.size() > 0) {
      assert allErsGuids(guids) : "Guid in ErsAdapter is not an ErsGuid " + guids;
      Guid aGuid = guids.iterator().next();
      assert (aGuid instanceof ErsGuid) : "Guid in ErsAdapter is not an ErsGuid " +aGuid;
      docDataIndex = ((ErsGuid) aGuid).getModuleDataIdentifier();
    }
    
  	// This PARAM is named guid but carries the view GUID, with null sent as an empty value; the
  	// object GUIDs travel only in the attachment.
  	writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "string");
    if (null != view) {
      writer.writeAttribute(Attribute.VALUE, view);
    } else {
      writer.writeAttribute(Attribute.VALUE, "");      
    }
    writer.closeElement();
    
	// Closes the COMMAND root opened at the top, after the attachment and the view parameter.
	writer.closeElement();
	writer.flush();
		
	ErsServerResult result =  send(Transaction.GET_LAYOUT_DXL,
			writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);
	  
    return result;
  }
  
  /**
   * Sends security information only, as a HEAVY_WEIGHT CLEAR_CACHE with no index. A
   * ServerException is caught and dropped, so a server-side failure is invisible to callers; other
   * runtime exceptions still propagate.
   */
  public void clearCache() {
    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.closeElement();
    writer.flush();
    
    try {
    send(Transaction.CLEAR_CACHE, writer.toString(), null, ComputationalWeightEstimate.HEAVY_WEIGHT);
    } catch (ServerException e) {
      //swallowed
    }
  }

  /**
   * Sends the object GUID and a below parameter holding placement.toString(), indexed by the
   * object's module. The cast has no assertion in front of it, so a non-ErsGuid fails with
   * ClassCastException; a null placement throws NullPointerException.
   */
  public ErsServerResult createObject(Guid objectGuid, RelativePlacement placement) {
    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, objectGuid);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "below");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, placement.toString());
    writer.closeElement();

    writer.closeElement();
    writer.flush();


    String docDataIndex = ((ErsGuid) objectGuid).getModuleDataIdentifier();
    ErsServerResult result = send(Transaction.CREATE_OBJECT, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;
  }

  /**
   * allContent is unboxed with booleanValue, so a null Boolean throws NullPointerException before
   * sending. The request is HEAVY_WEIGHT and indexed by the object's module.
   */
  public ErsServerResult deleteObject(Guid objectGuid, Boolean allContent) {
    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, objectGuid);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "allContent");
    writer.writeAttribute(Attribute.TYPE, "boolean");
    writer.writeAttribute(Attribute.VALUE, allContent.booleanValue());
    writer.closeElement();

    writer.closeElement();
    writer.flush();


    String docDataIndex = ((ErsGuid) objectGuid).getModuleDataIdentifier();
    ErsServerResult result = send(Transaction.DELETE_OBJECT, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;
  }

  /**
   * Sends source guid, targetGuid, copyTree (unboxed, so null throws) and a below placement. The
   * document index comes from the source object, not the target.
   */
  public ErsServerResult copyObject(Guid objectGuid, Guid target, Boolean copyTree, RelativePlacement position) {
    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, objectGuid);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "targetGuid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, target);
    writer.closeElement();

    writer.openElement(Element.PARAM);
  writer.writeAttribute(Attribute.NAME, "copyTree");
  writer.writeAttribute(Attribute.TYPE, "boolean");
  writer.writeAttribute(Attribute.VALUE, copyTree.booleanValue());
  writer.closeElement();


    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "below");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, position.toString());
    writer.closeElement();

    writer.closeElement();

    String docDataIndex = ((ErsGuid) objectGuid).getModuleDataIdentifier();
    ErsServerResult result = send(Transaction.COPY_AND_PASTE_OBJECT, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;
  }
  /**
   * Sends an empty COMMAND root with no security information and no index, as LIGHT_WEIGHT; the
   * result is returned open.
   */
  public ErsServerResult getDatabaseConfiguration() {
    //
    // Build the XML command data:
    //
    ErsStream writer = new ErsStream(Element.COMMAND);

    writer.closeElement();
    writer.flush();

    ErsServerResult result = send(Transaction.GET_DATABASE_CONFIGURATION, writer.toString(), null, ComputationalWeightEstimate.LIGHT_WEIGHT);

    return result;
  }
  /**
   * Sends guid, targetGuid and below parameters; as in copyObject, the index comes from the moved
   * object rather than the target.
   */
  public ErsServerResult moveObject(Guid objectGuid, Guid target, RelativePlacement position) {
    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, objectGuid);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "targetGuid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, target);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "below");
    writer.writeAttribute(Attribute.TYPE, "string");
    writer.writeAttribute(Attribute.VALUE, position.toString());
    writer.closeElement();

    writer.closeElement();

    String docDataIndex = ((ErsGuid) objectGuid).getModuleDataIdentifier();
    ErsServerResult result = send(Transaction.MOVE_OBJECT, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;
  }
  /**
   * Sends one guid parameter as UNDELETE_OBJECT, indexed by that object's module; the result is
   * returned open.
   */
  public ErsServerResult undeleteObject(Guid objectGuid) {
    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, objectGuid);
    writer.closeElement();
    writer.closeElement();


    String docDataIndex = ((ErsGuid) objectGuid).getModuleDataIdentifier();
    ErsServerResult result = send(Transaction.UNDELETE_OBJECT, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;
  }

  /**
   * Sends sourceGuid and targetGuid; the document index is taken from the source object, so the
   * source must be an ErsGuid.
   */
  public ErsServerResult createLink(Guid sourceObjectGuid, Guid targetObjectGuid) {
    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "sourceGuid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, sourceObjectGuid);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "targetGuid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, targetObjectGuid);
    writer.closeElement();
    writer.closeElement();


    String docDataIndex = ((ErsGuid) sourceObjectGuid).getModuleDataIdentifier();
    ErsServerResult result = send(Transaction.CREATE_LINK, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;
 }


  /**
   * Sends the link's guid as the only parameter, indexed by its module data identifier.
   */
  public ErsServerResult deleteLink(Guid guid) {
    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, guid);
    writer.closeElement();
    writer.closeElement();


    String docDataIndex = ((ErsGuid) guid).getModuleDataIdentifier();
    ErsServerResult result = send(Transaction.DELETE_LINK, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;
  }


  /**
   * Sends guid, name, description, linkPath, direction and isURL parameters, with the strings
   * passed as given. The request is indexed by the guid's module and returns the open result.
   */
  public ErsServerResult createExternalLink(Guid guid, String name, String description, String linkPath, String direction, boolean isURL) {

    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, guid);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "name");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, name);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "description");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, description);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "linkPath");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, linkPath);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "direction");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, direction);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "isURL");
    writer.writeAttribute(Attribute.TYPE, "boolean");
    writer.writeAttribute(Attribute.VALUE, isURL);
    writer.closeElement();
    
    writer.closeElement();


    String docDataIndex = ((ErsGuid) guid).getModuleDataIdentifier();
    ErsServerResult result = send(Transaction.CREATE_EXTERNAL_LINK, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;  
  }

  /**
   * Takes the same parameters as createExternalLink and differs only in sending
   * DELETE_EXTERNAL_LINK.
   */
  public ErsServerResult deleteExternalLink(Guid guid, String name, String description, String linkPath, String direction, boolean isURL) {
    ErsStream writer = new ErsStream(Element.COMMAND);
    // add securityinformation
    String initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(this.getUrlString());
    ErsCommsUtils.addSecurityInformation(writer, initalisationRepositoryId);

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "guid");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, guid);
    writer.closeElement();
    
    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "name");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, name);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "description");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, description);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "linkPath");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, linkPath);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "direction");
    writer.writeAttribute(Attribute.TYPE, "String");
    writer.writeAttribute(Attribute.VALUE, direction);
    writer.closeElement();

    writer.openElement(Element.PARAM);
    writer.writeAttribute(Attribute.NAME, "isURL");
    writer.writeAttribute(Attribute.TYPE, "boolean");
    writer.writeAttribute(Attribute.VALUE, isURL);
    writer.closeElement();


    writer.closeElement();


    String docDataIndex = ((ErsGuid) guid).getModuleDataIdentifier();
    ErsServerResult result = send(Transaction.DELETE_EXTERNAL_LINK, writer.toString(), docDataIndex, ComputationalWeightEstimate.HEAVY_WEIGHT);

    return result;    
  }
}
