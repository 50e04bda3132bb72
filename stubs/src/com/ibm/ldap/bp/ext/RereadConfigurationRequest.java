// Stand-in for the directory vendor's client class com.ibm.ldap.bp.ext.RereadConfigurationRequest
// (not on Maven Central): the extended request asking the server to re-read a configuration entry.
// Value: SEQUENCE { entry DN OCTET STRING, flag BOOLEAN }.
package com.ibm.ldap.bp.ext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

import netscape.ldap.ber.stream.BERBoolean;
import netscape.ldap.ber.stream.BEROctetString;
import netscape.ldap.ber.stream.BERSequence;

public class RereadConfigurationRequest implements ExtendedRequest {

	private static final long serialVersionUID = 1L;

	/** OID of the vendor server's dynamic configuration update extended operation. */
	public static final String OID = "1.3.18.0.2.12.28";

	private final byte[] _value;

	public RereadConfigurationRequest(String entryDN, boolean flag) {
		BERSequence seq = new BERSequence();
		seq.addElement(new BEROctetString(entryDN));
		seq.addElement(new BERBoolean(flag));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			seq.write(out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		_value = out.toByteArray();
	}

	public String getID() {
		return OID;
	}

	public byte[] getEncodedValue() {
		return _value;
	}

	public ExtendedResponse createExtendedResponse(final String id, byte[] berValue, int offset, int length)
			throws NamingException {
		final byte[] value = berValue == null ? null : java.util.Arrays.copyOfRange(berValue, offset, offset + length);
		return new ExtendedResponse() {
			private static final long serialVersionUID = 1L;

			public String getID() {
				return id;
			}

			public byte[] getEncodedValue() {
				return value;
			}
		};
	}
}
