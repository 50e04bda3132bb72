/*
 * Gives the directory-object classes a shared logger, the readers attrIdVal and attrIdVals over an
 * Attributes set, and entryAttributes, which most of them call from their getAttributes(String)
 * override. The Name and attrIds overloads of getAttributes route to that override, so a subclass
 * defines one method and gets the others. Every remaining Context and DirContext method throws
 * OperationNotSupportedException: an object here holds one entry's attribute set and nothing below
 * it to bind, search, list or rename.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.logger.TDSLogger;

import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Base of the engine's directory objects and managers: holds the library logger that their
 * instance and static methods write to.
 * For the directory objects (TDSDirObject) it also holds the DirContext methods they do not
 * support: each throws OperationNotSupportedException, and the objects override the ones they serve.
 */
public class TDSObject {

	/**
	 * Static and shared by every subclass; it is fetched once when the class loads, and the
	 * subclasses log caught NamingExceptions to it at info level.
	 */
	protected static Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger();

	/**
	 * First value of the attribute as a string, or defaultValue when the set has no such attribute.
	 */
	protected static String attrIdVal(Attributes attrs, String attrId, String defaultValue) throws NamingException {
		// A null id is logged and rejected with InvalidAttributesException rather than passed to
		// attrs.get.
		if (attrId == null) {
			_log.info("Null Attribute ID.");
			throw new InvalidAttributesException("NULL Attribute ID.");
		}
		Attribute attr = attrs.get(attrId);
		// An attribute that is present but has no values counts as absent, so defaultValue covers
		// both cases; an empty description read with default "none" gives "none".
		if (attr == null || attr.size() == 0)
			return defaultValue;
		// Only the one value that attr.get() yields is returned, as a string; to get every value,
		// use attrIdVals.
		return attr.get().toString();
	}

	/**
	 * Every value of the attribute as a string; empty when the set has no such attribute.
	 */
	protected static Vector<String> attrIdVals(Attributes attrs, String attrId) throws NamingException {
		Vector<String> vals = new Vector<String>();
		Attribute attr = attrs.get(attrId);
		if (attr != null) {
			// Each value goes through toString, and the list keeps the order of the attribute's
			// own enumeration.
			NamingEnumeration<?> e = attr.getAll();
			while (e.hasMore())
				vals.add(e.next().toString());
		}
		return vals;
	}

	/**
	 * The attribute set of a directory object: a copy of the whole set for the empty name (what
	 * ctx.bind and ctx.rebind store), else NameNotFoundException.
	 */
	protected static Attributes entryAttributes(Attributes attrs, String name) throws NamingException {
		// Any non-empty name, such as an attribute id, is refused, so only the object's own entry
		// can be reached. name must not be null, since equals is called on it.
		if (!name.equals(""))
			throw new NameNotFoundException(name);
		// A clone, so changes the receiver makes to the returned set do not reach this object's
		// set.
		return (Attributes) attrs.clone();
	}

	public Attributes getAttributes(Name name) throws NamingException {
		// Routes through toString, so the override sees the same string a String caller would
		// pass.
		return getAttributes(name.toString());
	}

	public Attributes getAttributes(String name) throws NamingException {
		// Subclasses that hold attributes override this; the Name and attrIds overloads all end up
		// here.
		throw new OperationNotSupportedException();
	}

	public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
		return getAttributes(name.toString(), attrIds);
	}

	public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
		// Calls the subclass override, so a non-empty name throws there before any id is looked
		// at.
		Attributes all = getAttributes(name);
		// The result ignores case in ids, and ids that are not present are skipped: {"cn","mail"}
		// on an entry with only cn yields a set holding just cn. attrIds must not be null.
		Attributes attrs = new BasicAttributes(true);
		for (int i = 0; i < attrIds.length; i++) {
			if (all.get(attrIds[i]) != null)
				attrs.put(all.get(attrIds[i]));
		}
		return attrs;
	}

	/**
	 * The four modifyAttributes forms are refused; an object's set is changed through its
	 * subclass's add methods instead.
	 */
	public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * bind and rebind with attributes are refused on the object itself, which is the thing being
	 * stored, not a context to store into.
	 */
	public void bind(Name name, Object obj, Attributes attrs) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void bind(String name, Object obj, Attributes attrs) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rebind(Name name, Object obj, Attributes attrs) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rebind(String name, Object obj, Attributes attrs) throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * Creating a subcontext with attributes is refused; the forms without attributes and
	 * destroySubcontext below are refused too.
	 */
	public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * No schema is exposed through these objects.
	 */
	public DirContext getSchema(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public DirContext getSchema(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public DirContext getSchemaClassDefinition(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public DirContext getSchemaClassDefinition(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * All eight search forms throw; nothing here matches filters or attribute sets.
	 */
	public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration<SearchResult> search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration<SearchResult> search(String name, Attributes matchingAttributes) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration<SearchResult> search(Name name, String filter, SearchControls cons) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration<SearchResult> search(String name, String filter, SearchControls cons) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration<SearchResult> search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration<SearchResult> search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * lookup and lookupLink throw, so a name cannot be resolved through these objects.
	 */
	public Object lookup(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Object lookup(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * Plain bind, rebind, unbind and rename are refused as well.
	 */
	public void bind(Name name, Object obj) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void bind(String name, Object obj) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rebind(Name name, Object obj) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rebind(String name, Object obj) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void unbind(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void unbind(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rename(String oldName, String newName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * list and listBindings throw; no child names are kept.
	 */
	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void destroySubcontext(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void destroySubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Context createSubcontext(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Context createSubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Object lookupLink(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Object lookupLink(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * Name parsing and composing are refused, so DNs are built as strings, as the subclasses'
	 * getDN methods do.
	 */
	public NameParser getNameParser(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NameParser getNameParser(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Name composeName(Name name, Name prefix) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public String composeName(String name, String prefix) throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * No environment is kept: adding to it, removing from it and reading it all throw.
	 */
	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Hashtable<?, ?> getEnvironment() throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * close throws too, so a caller that closes every DirContext it meets gets
	 * OperationNotSupportedException from these objects.
	 */
	public void close() throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * No name in a namespace is held here; in the subclasses, getDN gives the entry's DN.
	 */
	public String getNameInNamespace() throws NamingException {
		throw new OperationNotSupportedException();
	}
}
