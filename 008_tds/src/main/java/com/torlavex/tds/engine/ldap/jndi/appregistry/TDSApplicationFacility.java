package com.torlavex.tds.engine.ldap.jndi.appregistry;

import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import java.util.UUID;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * A facility of an application server (objectclass tdsApplicationServerFacility), kept under its
 * server's entry in ou=Application Registry,dc=torlavex,dc=com: its id
 * (tdsFullyQualifiedObjectId), type and status (the enum names) and base URL (tdsBaseURL).
 */
public class TDSApplicationFacility extends TDSObject implements TDSDirObject {

	private Attributes _facilityAttrs = null;
	private String _dn = null;

	/**
	 * A new facility at the given base URL (what TdsApplicationRegistration passes), with a
	 * generated id.
	 */
	public TDSApplicationFacility(String baseUrl, FacilityType type, TDSStatus status) {
		_facilityAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add("tdsApplicationServerFacility");
		_facilityAttrs.put(objectclass);
		// Every new facility gets a random UUID. A facility read back from its attributes keeps
		// the stored id.
		_facilityAttrs.put("tdsFullyQualifiedObjectId", UUID.randomUUID().toString());
		if (baseUrl != null)
			_facilityAttrs.put("tdsBaseURL", baseUrl);
		// Stored as enum names, which getStatus and getFacilityType read back.
		_facilityAttrs.put("tdsApplicationServerFacilityType", type.name());
		_facilityAttrs.put("tdsApplicationServerFacilityStatus", status.name());
	}

	public TDSApplicationFacility(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Facility Creation");
		_facilityAttrs = (Attributes) attrs.clone();
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	public String getUID() {
		return value("tdsFullyQualifiedObjectId");
	}

	public TDSStatus getStatus() {
		// Upper-cased before valueOf, so a stored value that differs from a constant only in case
		// still maps to it. A value that names no constant throws IllegalArgumentException.
		return TDSStatus.valueOf(value("tdsApplicationServerFacilityStatus").toUpperCase());
	}

	/**
	 * The facility type's name, as FacilityType.name() gives it.
	 */
	public String getFacilityType() {
		return value("tdsApplicationServerFacilityType");
	}

	/**
	 * The base URL with the artefact's URN added as the urn query parameter.
	 */
	public String generateUrl(String urn) {
		String baseUrl = value("tdsBaseURL");
		// Adds with "?" the first time and "&" after an existing query. Example: "/view" gives
		// "/view?urn=u" and "/view?a=1" gives "/view?a=1&urn=u". urn is appended exactly as given.
		return baseUrl + (baseUrl.contains("?") ? "&" : "?") + "urn=" + urn;
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_facilityAttrs.put(id, value);
	}

	public String getAttributeIdVal(String id) throws NamingException {
		return attrIdVal(_facilityAttrs, id, null);
	}

	/**
	 * Turns the checked NamingException into a log line and a null result. attrIdVal throws it
	 * only for a null id.
	 */
	private String value(String id) {
		try {
			return getAttributeIdVal(id);
		} catch (NamingException ne) {
			_log.info(ne.toString());
			return null;
		}
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_facilityAttrs, name);
	}
}
