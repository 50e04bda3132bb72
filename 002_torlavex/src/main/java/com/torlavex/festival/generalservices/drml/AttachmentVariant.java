package com.torlavex.festival.generalservices.drml;

import com.torlavex.festival.generalservices.exception.InvalidMethodException;

/**
 * This enum specifies the unique identifiers that Festival applications use to
 * identify different variants of attachments.
 */
public enum AttachmentVariant {
	/** an image in a DRML object */
	IMAGE ("image");

	/** the textual presentation of these enum values */
	private String textValue;

	/**
	 * construct an enum value
	 * @param textValueInitialiser the textual representation of the value
	 */
	private AttachmentVariant(String textValueInitialiser) {
		textValue = textValueInitialiser;
	}

	/**
	 * return the textual representation of the value
	 */
	@Override
	public String toString() {
		return textValue;
	}

	/**
	 * return the enum value matching a supplied string
	 * @param variant the string value
	 * @return the matching enum value
	 * @exception InvalidMethodException the supplied variant is an invalid attachment variant
	 */
	public static AttachmentVariant fromString(String variant) throws InvalidMethodException {
		// The lookup is a linear scan over the values and compares exactly, so the match is
		// case-sensitive and surrounding whitespace is not trimmed.
		for (AttachmentVariant enumVal : AttachmentVariant.values()) {
			if (enumVal.textValue.equals(variant))
				return enumVal;
		}
		// A null or unknown variant never yields a default here; the caller always receives
		// InvalidMethodException carrying the parameter name and the rejected value.
		throw new InvalidMethodException (InvalidMethodException.Reason.INVALID_PARAMETER,
				"variant",
				variant);
	}
}
