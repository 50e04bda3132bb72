/*
 * Turns a password-policy response control into a TDSPasswordPolicyResponseControl by BER-decoding
 * its value. getControlInstance accepts only controls whose ID matches the request control's OID.
 * It decodes the bytes into a sequence through SpecificTagDecoder and passes each element to
 * handleSequenceElement, which writes warnings and error codes into the same result object.
 */
package com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.naming.ldap.Control;
import javax.naming.ldap.ControlFactory;

import netscape.ldap.ber.stream.BERElement;
import netscape.ldap.ber.stream.BEREnumerated;
import netscape.ldap.ber.stream.BERInteger;
import netscape.ldap.ber.stream.BERSequence;
import netscape.ldap.ber.stream.BERTag;

public class TDSPasswordPolicyControlFactory extends ControlFactory {

	public Control getControlInstance(Control control) {

		TDSPasswordPolicyResponseControl resp = null;

		// Any other ID yields null, and so does an IOException during decoding, because resp is
		// then never assigned.
		if (control.getID().equals(TDSPasswordPolicyControl.OID)) {

			try {
				// only handed out once the encoded value has been parsed
				TDSPasswordPolicyResponseControl parsed = new TDSPasswordPolicyResponseControl();

				// With no encoded value the control is still returned, but with nothing set from a
				// value.
				if (control.getEncodedValue() != null) {
					parsed.setEncodedValue(control.getEncodedValue());

					int[] bytesRead = { 0 };

					BERSequence seq = (BERSequence) BERElement.getElement(
							new SpecificTagDecoder(), new ByteArrayInputStream(
									control.getEncodedValue()), bytesRead);

					BERElement elem;

					for (int i = 0; i < seq.size(); i++) {
						elem = seq.elementAt(i);
						handleSequenceElement(elem, parsed);
					}
				}
				resp = parsed;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return resp;

	}

	protected void handleSequenceElement(BERElement el,
			TDSPasswordPolicyResponseControl resp) {
		BERTag tag;
		BERTag warning;
		BERInteger berTimes;
		BEREnumerated berError;

		tag = (BERTag) el;
		// XOR with 0x80 strips the context-specific class bit, so tag 0x80 gives 0 (warning) and
		// 0x81 gives 1 (error), while other tags set nothing.
		if ((tag.getTag() ^ 0x80) == 0) {
			/*
			 * warning (effect) choice, can be timeBeforeExpiration or
			 * graceLoginsRemaining
			 */
			warning = (BERTag) ((BERSequence) tag.getValue()).elementAt(0);
			berTimes = (BERInteger) ((BERSequence) warning.getValue()).elementAt(0);
			if ((warning.getTag() ^ 0x80) == 0) {
				// set timeBeforeExpiration
				resp.setTimeBeforeExpiration(berTimes.getValue());
			}
			if ((warning.getTag() ^ 0x80) == 1) {
				// set graceLoginsRemaining
				resp.setGraceLoginsRemaining(berTimes.getValue());
			}

		}
		if ((tag.getTag() ^ 0x80) == 1) {
			/* error choice */
			berError = (BEREnumerated) ((BERSequence) tag.getValue())
					.elementAt(0);
			resp.setErrorCode(berError.getValue());
		}
	}

}
