package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;

import org.aspectj.lang.JoinPoint;

/**
 * A user entry that refuses every naming and directory operation defined here. Each method follows
 * one pattern: log entry, throw OperationNotSupportedException, report it to both exception
 * handlers in turn, rethrow, and log exit in a finally block. No method returns normally, so
 * return types and parameters are never used.
 */
public class TDSUser extends TDSObject implements TDSDirObject {

	/**
	 * Each of these fields belongs to exactly one method, numbered in method order. It is passed
	 * to both that method's entry and exit logging calls, so the two log lines refer to the same
	 * operation. A new or copied method needs its own field; reusing a neighbour's would log the
	 * wrong operation.
	 */
	private static JoinPoint.StaticPart ajc$tjp_63;
	private static JoinPoint.StaticPart ajc$tjp_64;
	private static JoinPoint.StaticPart ajc$tjp_65;
	private static JoinPoint.StaticPart ajc$tjp_66;
	private static JoinPoint.StaticPart ajc$tjp_67;
	private static JoinPoint.StaticPart ajc$tjp_68;
	private static JoinPoint.StaticPart ajc$tjp_69;
	private static JoinPoint.StaticPart ajc$tjp_70;
	private static JoinPoint.StaticPart ajc$tjp_71;
	private static JoinPoint.StaticPart ajc$tjp_72;
	private static JoinPoint.StaticPart ajc$tjp_73;
	private static JoinPoint.StaticPart ajc$tjp_74;
	private static JoinPoint.StaticPart ajc$tjp_75;
	private static JoinPoint.StaticPart ajc$tjp_76;
	private static JoinPoint.StaticPart ajc$tjp_77;
	private static JoinPoint.StaticPart ajc$tjp_78;
	private static JoinPoint.StaticPart ajc$tjp_79;
	private static JoinPoint.StaticPart ajc$tjp_80;
	private static JoinPoint.StaticPart ajc$tjp_81;
	private static JoinPoint.StaticPart ajc$tjp_82;
	private static JoinPoint.StaticPart ajc$tjp_83;

	/**
	 * Listing children by string name is refused, so a user entry behaves as a leaf.
	 */
	@Override
	public NamingEnumeration list(String name) throws NamingException {
		// The outer try exists only for its finally. The exit log is then written even though the
		// body always throws, and also if the entry logging call itself throws.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_63);
			
			// Two nested handlers see the same exception, the inner one as a plain Exception and
			// the outer one as a NamingException. Both fire on every call, the generic handler
			// first, because OperationNotSupportedException is a NamingException.
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					// Rethrowing a variable caught as Exception still compiles under the
					// NamingException clause only because the try block can throw nothing but
					// OperationNotSupportedException. Adding a call there that throws another
					// checked exception would break the method signature.
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				// This is the same exception object the inner handler rethrew, so this handler
				// never sees a different or wrapped exception.
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			// Exit is logged with the same static part as entry, after both exception handlers
			// have run.
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_63);
		} 
	}

	/** 
	* List bindings taking a compound name; not supported by a user entry.
	*
	* Overrides Context.listBindings(Name n)
	* 
	* @param n the name of context to list.
	* @throws OperationNotSupportedException always.
	*/
	@Override
	public NamingEnumeration listBindings(Name n) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(TDSUser.ajc$tjp_64);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(TDSUser.ajc$tjp_64);
		} 
	}

	/**
	 * The string form is refused like the Name form, so callers cannot get round the refusal by
	 * switching overloads.
	 */
	@Override
	public NamingEnumeration listBindings(String name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_65);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_65);
		} 
	}

	/**
	 * Deleting children is refused, and no state changes before the throw.
	 */
	@Override
	public void destroySubcontext(Name name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_66);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_66);
		} 
	}

	@Override
	public void destroySubcontext(String name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_67);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_67);
		} 
	}

	/**
	 * Creating children is refused, so nothing is ever bound under a user entry through this
	 * class.
	 */
	@Override
	public Context createSubcontext(Name name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_68);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_68);
		} 
	}

	@Override
	public Context createSubcontext(String name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_69);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_69);
		} 
	}

	/**
	 * lookupLink throws rather than resolving the name in any way.
	 */
	@Override
	public Object lookupLink(Name name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_70);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_70);
		} 
	}

	@Override
	public Object lookupLink(String name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_71);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_71);
		} 
	}

	/**
	 * No name parser is provided here. Callers that need to parse names relative to a user entry
	 * must get a parser from another context.
	 */
	@Override
	public NameParser getNameParser(Name name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_72);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_72);
		} 
	}

	@Override
	public NameParser getNameParser(String name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_73);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_73);
		} 
	}

	/**
	 * Both composeName overloads are refused, even though composing names needs no directory
	 * access.
	 */
	@Override
	public String composeName(String name, String prefix)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_74);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_74);
		} 
	}

	@Override
	public Name composeName(Name name, Name prefix) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_75);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_75);
		} 
	}

	/**
	 * Environment changes are refused, and no previous value is ever returned.
	 */
	@Override
	public Object addToEnvironment(String propName, Object propVal)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_76);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_76);
		} 
	}

	/**
	 * This throws instead of returning an empty table. Callers that copy a context's environment
	 * must catch OperationNotSupportedException here.
	 */
	@Override
	public Hashtable getEnvironment() throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_77);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_77);
		} 
	}

	/**
	 * close also throws, so code that closes every context it obtains must catch the exception for
	 * a user entry.
	 */
	@Override
	public void close() throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_78);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_78);
		} 
	}

	/**
	 * All four modifyAttributes overloads refuse before looking at modOp, attrs or mods. Null or
	 * invalid arguments therefore produce the same OperationNotSupportedException, not a
	 * validation error.
	 */
	@Override
	public void modifyAttributes(Name name, int modOp, Attributes attrs)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_79);

			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_79);
		} 
	}

	@Override
	public void modifyAttributes(
		String name,
		int modOp,
		Attributes attrs)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_80);

			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_80);
		} 
	}

	@Override
	public void modifyAttributes(Name name, ModificationItem[] mods)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_81);

			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_81);
		} 
	}

	@Override
	public void modifyAttributes(
		String name,
		ModificationItem[] mods)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_82);

			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_82);
		} 
	}

	/**
	 * Binding with attributes is refused like the other write operations.
	 */
	@Override
	public void bind(Name name, Object obj, Attributes attrs)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_83);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_83);
		} 
	}
}
