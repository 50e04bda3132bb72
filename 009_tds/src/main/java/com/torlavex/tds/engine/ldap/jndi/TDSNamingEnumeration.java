/*
 * Chains several NamingEnumerations so they read as one, using currentIndex to point at the one in
 * use. Every read method first calls gaurdVector, which moves past drained enumerations and throws
 * NoSuchElementException once all are used. Size-limit and partial-result exceptions are absorbed
 * by moving to the next enumeration. If the last one fails that way in hasMore, the message is
 * kept for checkSearchSizeLimit. next casts each SearchResult's object to TDSObject, so the
 * sub-enumerations must yield SearchResults that hold TDSObjects.
 */
package com.torlavex.tds.engine.ldap.jndi;

import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.LimitExceededException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.SearchResult;

public class TDSNamingEnumeration extends TDSObject implements NamingEnumeration
{
	// Sub-enumerations, traversed one after another.
	private Vector<NamingEnumeration> searchEnumVector = null;
	/**
	 * Set only by hasMore, when the last enumeration fails with a partial-result or limit
	 * exception. It is never cleared, so a later checkSearchSizeLimit call still throws it.
	 */
	private NamingException _chkSxException = null;
	private int currentIndex = 0;
	
	/**
	 * The vector itself is kept, not copied, so append and appendTDSNamingEnumeration also change
	 * the caller's vector.
	 */
	public TDSNamingEnumeration(Vector<NamingEnumeration> vec)
	{
		searchEnumVector = vec;
	}
	
	/**
	 * Closes every sub-enumeration whatever currentIndex is. The first close that throws stops the
	 * loop and leaves the rest open.
	 */
	public void close() throws NamingException
	{
		for(int i = 0; i < searchEnumVector.size(); i++)
		{
			NamingEnumeration namingEnum = (NamingEnumeration)searchEnumVector.get(i);
			namingEnum.close();
		}
	}
	
	/**
	 * On a partial-result or size-limit exception, it moves to the next enumeration and checks
	 * that enumeration for data.
	 */
	public boolean hasMore() throws NamingException 
	{
		try
		{
			gaurdVector();
		}
		catch (java.util.NoSuchElementException e) 
		{
			return false;
		}
		catch(PartialResultException pre)
		{
			// For example, with three enumerations where the second throws PartialResultException,
			// currentIndex goes from 1 to 2 and the recursive call checks the third.
			currentIndex = currentIndex + 1;
			if(currentIndex >= searchEnumVector.size())
			{
				_chkSxException = new NamingException(pre.getMessage());							
				return false;
			}
			return hasMore();
		}
		catch(LimitExceededException e)
		{
			currentIndex = currentIndex + 1;
			if(currentIndex >= searchEnumVector.size())
			{
				_chkSxException = new NamingException(e.getMessage());							
				return false;
			}
			return hasMore();
		}
		return true;
	}
	
	/**
	 * At the end, the NoSuchElementException from gaurdVector reaches the caller. A
	 * PartialResultException is not caught here and also propagates.
	 */
	public TDSObject next() throws NamingException
	{
		TDSObject tdsobject = null;
		while(true)
		{
			try
			{
				gaurdVector();
				NamingEnumeration currentNamingEnum = (NamingEnumeration)searchEnumVector.get(currentIndex);	
				SearchResult sres = (SearchResult)currentNamingEnum.next();
				tdsobject = (TDSObject) sres.getObject();
				break; // got the entry
			}
			catch(LimitExceededException e)
			{
				_log.info(e.getMessage());
				currentIndex = currentIndex + 1;
				// This can throw NoSuchElementException out of next when the failing enumeration
				// was the last one.
				gaurdVector();
			}
		}
		return tdsobject;
	}

	/**
	 * Skips every exhausted sub-enumeration in turn. It throws NoSuchElementException once
	 * the index passes the end.
	 */
	private void gaurdVector() throws NamingException
	{
		if(currentIndex >= searchEnumVector.size())
			throw new NoSuchElementException("No more data available");
		// The hasMore call on a sub-enumeration may itself throw PartialResultException or
		// LimitExceededException. Those pass to the caller, which is how the read methods see
		// them.
		while(currentIndex < searchEnumVector.size() && !((NamingEnumeration)searchEnumVector.get(currentIndex)).hasMore())
		{
			_log.info("No data available in current enumeration");
			currentIndex = currentIndex + 1;
		}
		if(currentIndex >= searchEnumVector.size())
			throw new NoSuchElementException("No more data available");
	}

	/**
	 * Like hasMore(), running past the last enumeration returns false. Other NamingExceptions are
	 * logged and that enumeration is skipped.
	 */
	public boolean hasMoreElements() 
	{
		NamingEnumeration currentNamingEnum = null;
		while(true)
		{
			try
			{
				gaurdVector();
				currentNamingEnum = (NamingEnumeration)searchEnumVector.get(currentIndex);
				return currentNamingEnum.hasMoreElements();
			}
			catch (java.util.NoSuchElementException e) 
			{
				return false;
			}
			catch(LimitExceededException e)
			{
				_log.info(e.getMessage());
				currentIndex = currentIndex + 1;
				try
				{
					gaurdVector();
				}
				catch (java.util.NoSuchElementException ex) 
				{
					return false;
				}
				catch (NamingException ex) 
				{
					_log.info(ex.toString());
				}
			}
			catch (NamingException e) 
			{
				_log.info(e.getMessage());
				currentIndex = currentIndex + 1;
			}
		}
	}

	/**
	 * There is no catch for NoSuchElementException, so once every enumeration is used up it
	 * reaches the caller. A NamingException from one enumeration skips to the next.
	 */
	public Object nextElement() 
	{
		NamingEnumeration currentNamingEnum = null;
		while(true)
		{
			try
			{
				gaurdVector();
				currentNamingEnum =  (NamingEnumeration)searchEnumVector.get(currentIndex);
				return currentNamingEnum.nextElement();
			}
			catch(LimitExceededException ex)
			{
				_log.info(ex.getMessage());
				currentIndex = currentIndex + 1;
				try {
					gaurdVector();
				} catch (NamingException e) {
					_log.info(e.toString());
				}
			}
			catch (NamingException e) 
			{
				_log.info(e.getMessage());
				currentIndex = currentIndex + 1;
			}
		}
	}

	/**
	 * The new enumeration goes at the end and is read only after the earlier ones are drained.
	 */
	public void append(NamingEnumeration namingEnum)
	{
		searchEnumVector.add(namingEnum);
	}
	
	/**
	 * If this enumeration still has data, the other's enumerations are added only when it has data
	 * too. Otherwise this adopts the other's vector object, so the two share it. Both indexes are
	 * reset to 0 afterwards. Sub-enumerations already drained are then skipped again by
	 * gaurdVector.
	 */
	public void appendTDSNamingEnumeration(TDSNamingEnumeration tdsNamingEnum) throws NamingException
	{
		tdsNamingEnum.currentIndex = 0;
		// This hasMore call can move currentIndex and set _chkSxException before the reset below.
		if(hasMore())
		{
			if(tdsNamingEnum.hasMore())
				searchEnumVector.addAll(tdsNamingEnum.searchEnumVector);
		}
		else
			searchEnumVector = tdsNamingEnum.searchEnumVector;
		
		currentIndex = 0;
		tdsNamingEnum.currentIndex = 0;
	}

	
	/**
	 * Call this after hasMore returns false to learn whether the last enumeration ended on a size
	 * limit or partial result rather than running out of data.
	 */
	public void checkSearchSizeLimit() throws NamingException
	{
		if(_chkSxException != null)
			throw _chkSxException;
	}
}
