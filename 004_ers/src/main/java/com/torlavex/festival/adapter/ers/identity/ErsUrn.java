/*
 * Parses and builds identifiers of the form "1-<database>-<type letter>-<field>...", where the
 * type letter picks, through Type, which Field values follow and in what order. The public
 * constructor splits a URN string into an ObjectIdParts with deconstruct. The package-private
 * constructor goes the other way, rendering an ObjectIdParts back to a string with container
 * fields zero-padded. Both constructors set parts once, and every accessor reads from that single
 * unmodifiable ObjectIdParts.
 */
package com.torlavex.festival.adapter.ers.identity;

import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@Immutable
public class ErsUrn extends TorlavexUrn {

	private static final long serialVersionUID = 1L;
	private static final char ZERO_PADDED_CHAR = '0';
	private static final String SEPARATOR_STR = "-";
	
	enum Field {
		CONTAINER,
		ABSNO,
		CONTAINER_VERSION,
		SOURCE_ABSNO,
		SOURCE_CONTAINER,
		TARGET_ABSNO,
		TARGET_CONTAINER,
		ATTACHMENT_ID;
	}
	/**
	 * Only these fields are left-padded with '0' to ZERO_PADDED_LENGTH when a string is built;
	 * parsing keeps whatever width the string had.
	 */
	private final static List<Field> ZERO_PADDED_FIELDS = Arrays.asList(Field.CONTAINER, Field.SOURCE_CONTAINER, Field.TARGET_CONTAINER);
	private final static int ZERO_PADDED_LENGTH = 8;	// padded length of container fields

	/**
	 * Each constant pairs the one-letter code used in the string with the fields that must follow
	 * it, in this exact order; that order drives both building and parsing.
	 */
	enum Type {
		DATABASE			("A", new Field[] { }),
		PROJECT				("P", new Field[] { Field.CONTAINER }),
		FOLDER				("F", new Field[] { Field.CONTAINER }),
		DOCUMENT			("M", new Field[] { Field.CONTAINER }),
		OBJECT				("O", new Field[] { Field.ABSNO, Field.CONTAINER }),
		OBJECT_IN_BASELINE	("V", new Field[] { Field.ABSNO, Field.CONTAINER, Field.CONTAINER_VERSION }),
		BASELINE			("B", new Field[] { Field.CONTAINER, Field.CONTAINER_VERSION }),
		LINK				("L", new Field[] { Field.CONTAINER, Field.SOURCE_ABSNO, Field.SOURCE_CONTAINER, Field.TARGET_ABSNO, Field.TARGET_CONTAINER }),
		ATTACHMENT			("T", new Field[] { Field.ABSNO, Field.CONTAINER, Field.ATTACHMENT_ID }),
		ATTACHMENT_IN_BASELINE	("C", new Field[] { Field.ABSNO, Field.CONTAINER, Field.CONTAINER_VERSION, Field.ATTACHMENT_ID });
				
		private final String typeId;
		private final Field[] fields;
		
		Type(String typeId, Field[] fields) {
			this.typeId = typeId;
			this.fields = fields;
			// Registers each constant so getByTypeId can resolve a code read from a string.
			typeMap.put(typeId, this);
		}
		
		String getTypeId() {
			return typeId;
		}
		
		Field[] getFields() {
			return fields;
		}
		
		/**
		 * Lookup is case-insensitive because the code is upper-cased first, so "o" resolves to
		 * OBJECT; an unknown code throws INVALID_URN_COMPONENT.
		 */
		static Type getByTypeId(String typeId) {
			Type type = typeMap.get(typeId.toUpperCase());
			if( null == type ) {
				throw new InternalException(InternalException.Reason.INVALID_URN_COMPONENT, new Object[] {});
			}
			return type;
		}
	};
	private static final HashMap<String, Type> typeMap = new HashMap<String, Type>();
	
	static final String DATABASE_KEY = "DB_KEY";
	static final String TYPE_KEY = "TYPE_KEY";

	private final ObjectIdParts parts;

	public ErsUrn(String urnStr) {
		super(urnStr);
		parts = deconstruct();
	}

	ErsUrn(String repositoryId, ObjectIdParts parts) {
		super(repositoryId, urnStringFromParts(parts));
		this.parts = parts;
	}

	/**
	 * Writes version "1", the database id, the type code and then each field in the type's order,
	 * failing if any of them is absent. For database "7", OBJECT, ABSNO "12" and CONTAINER "1a"
	 * the result is "1-7-O-12-0000001a"; values already eight or more characters long are appended
	 * unchanged. Fields in the map that the type does not list are ignored.
	 */
	private static String urnStringFromParts(ObjectIdParts parts) {
		StringBuffer buf = new StringBuffer();
		buf.append("1");
		
		buf.append(SEPARATOR_STR).append(parts.databaseId);
		buf.append(SEPARATOR_STR).append(parts.type.getTypeId());
		for(Field field : parts.type.getFields()) {
			String value = parts.fields.get(field);
			if( null == value ) {
				throw new InternalException(InternalException.Reason.INVALID_URN_COMPONENT, new Object[] {});
			}
			buf.append(SEPARATOR_STR);
			if(ZERO_PADDED_FIELDS.contains(field)  ) {
				int i = value.length();
				while( i++ < ZERO_PADDED_LENGTH) {
					buf.append(ZERO_PADDED_CHAR);
				}
				buf.append(value);
			} else {
				buf.append(value);
			}
			
		}
		return buf.toString();
	}
	
	ObjectIdParts getObjectIdParts() {
		return parts;
	}
	
	
	/**
	 * Reads objectId, which the superclass sets from the string given to the public constructor,
	 * so this must run after super(). Exactly as many tokens must follow the type code as the type
	 * has fields. A short string makes nextToken throw NoSuchElementException, which is rethrown
	 * as INVALID_URN_COMPONENT, and leftover tokens are rejected too. Field values therefore
	 * cannot themselves contain '-'.
	 */
	private ObjectIdParts deconstruct() {
		try {
			StringTokenizer tokenizer = new StringTokenizer(objectId, SEPARATOR_STR);
			String version = tokenizer.nextToken();
			String databaseId = tokenizer.nextToken();
			if( !"1".equals(version) || databaseId.length() == 0 ) {
				throw new InternalException(InternalException.Reason.INVALID_URN_COMPONENT, new Object[] { objectId });
			}
			Type type = Type.getByTypeId(tokenizer.nextToken());
			Field[] fieldIdentifiers = type.getFields();
			Map<Field, String> fields = new HashMap<Field, String>(fieldIdentifiers.length);
			for(Field fieldIdentifier : fieldIdentifiers) {
				String value = tokenizer.nextToken();
				if( value.length() == 0 ) {
					throw new InternalException(InternalException.Reason.INVALID_URN_COMPONENT, new Object[] { objectId });
				}
				fields.put(fieldIdentifier, value);
			}
			if( tokenizer.hasMoreTokens() ) {
				throw new InternalException(InternalException.Reason.INVALID_URN_COMPONENT, new Object[] { objectId });
			}
			return new ObjectIdParts(databaseId, type, fields);
		} catch(NoSuchElementException nsee) {
			throw new InternalException(InternalException.Reason.INVALID_URN_COMPONENT, new Object[] { objectId });
		}
	}
	

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("[");
		buf.append("urn:torlavex:");
		buf.append("repository=").append(repositoryId).append(':');
		buf.append("1");
		buf.append(SEPARATOR_STR).append("database=").append(parts.databaseId);
		buf.append(SEPARATOR_STR).append("type=").append(parts.type.getTypeId());
		// Fields appear in HashMap iteration order, not the type's field order, and carry name=
		// labels, so this text is for display and cannot be fed back to deconstruct.
		for(Map.Entry<Field, String> entry : parts.fields.entrySet()) {
			buf.append(SEPARATOR_STR);
			buf.append(entry.getKey().toString()).append('=').append(entry.getValue());
		}
		buf.append(']');
		return buf.toString();
	}

	/**
	 * Equality and hashing defer to TorlavexUrn; parts adds nothing to them.
	 */
	@Override
	public boolean equals(final Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	public String getDatabaseId() {
		return parts.databaseId;
	}
	
	public String getContainerId() {
		return(parts.fields.get(Field.CONTAINER));
	}

	public String getContainerVersion() {
		return(parts.fields.get(Field.CONTAINER_VERSION));
	}

	public boolean isBaselined() {
		return( Type.OBJECT_IN_BASELINE.equals(parts.type) ||
				Type.BASELINE.equals(parts.type)					);
	}

	public boolean isDatabase() {
		return parts.type == Type.DATABASE;
	}
	
	/**
	 * Returns -1 when ABSNO is not a decimal int. This includes types with no ABSNO field, where
	 * parseInt receives null and throws NumberFormatException.
	 */
	public int getAbsNo() {
		try {
			return( Integer.parseInt(parts.fields.get(Field.ABSNO)) );
		} catch(NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Holds the database id, type and field values parsed from or rendered into a URN; the field
	 * map is exposed only through an unmodifiable view, so callers cannot change it.
	 */
	@Immutable
	@ThreadSafe
	static class ObjectIdParts implements Serializable {

		private static final long serialVersionUID = 1L;
		final String databaseId;
		final Type type;
		final Map<Field, String> fields;
		
		public ObjectIdParts(String databaseId, Type type, Map<Field, String> fields) {
			this.databaseId = databaseId;
			this.type = type;
			this.fields = Collections.unmodifiableMap(fields);
		}
		@Override
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append(databaseId);
			buf.append('-').append(type);
			buf.append('-').append(fields);
			return buf.toString();
		}
	}
	
}
