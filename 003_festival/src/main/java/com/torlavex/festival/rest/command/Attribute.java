/*
 * Contract for an attribute-definition command that carries an id, a name, a Type and a ScopeType.
 * It also takes free-form pairs through setKeyValue and exposes a string-to-string map of
 * enumeration entries through getEnumerationEntries.
 */
package com.torlavex.festival.rest.command;

import com.torlavex.festival.rest.ActionCommand;

import java.util.Map;

public interface Attribute extends ActionCommand {

	public void setId(String id);
	
	public String getId();
	
	public void setName(String name);
	
	public void setType(Type type);
	
	public Type getType();
	
	public Map<String, String> getEnumerationEntries();
	
	public String getName();
	
	public void setScope(ScopeType scopeType);
	
	public ScopeType getScope();
	
	public void setKeyValue(String name, String value);
	
	public enum ScopeType {
		DOCUMENT,
		OBJECT,
		BOTH
	}
	
	public enum Type {
		ENUMERATION,
		STRING,
		NUMBER,
		BOOLEAN,
		DATE,
		REAL,
		URI
	}
}
