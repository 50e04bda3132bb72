/*
 * HashMap subtype whose values must implement CommandContext. AmendObject.setContent receives it
 * keyed by the nested CommandKey enum.
 */
package com.torlavex.festival.rest.command.context;

import java.util.HashMap;

@SuppressWarnings("unused")
public class CommandContextMap<T,V extends CommandContext> extends HashMap<T,V>{
	private static final long serialVersionUID = 1L;

	public enum CommandKey {
		 AMEND_OBJECT,
		 ATTACHMENT_MAPPING,
		 ATTACHMENT_WRITE,
		 ATTRIBUTE,
		 DOCUMENT_BASIC,
		 DOCUMENT_SUMMARY,
		 GROUP_OBJECT_EDIT,
		 ATTACH_MAPPING,
		 ATTACH_WRITE
	}
}
