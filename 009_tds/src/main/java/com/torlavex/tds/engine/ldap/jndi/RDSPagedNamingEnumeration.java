/*
 * Keeps the paging cookie for an LDAP search made through a JNDI context, along with the
 * enumeration of that search's results and its search controls. The caller supplies the context,
 * enumeration and controls. After each page is read, getNextIndex takes the response controls from
 * the context and pulls out the cookie to send with the next page request.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.ibm.ldap.bp.ctl.PagedResultsResponseControl;

import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

public class RDSPagedNamingEnumeration {
	
    /**
     * Each instance holds its own enumeration and context. Each constructor call or setter
     * replaces them for this instance only.
     */
    private TDSNamingEnumeration tdsNamingEnum;
    private LdapContext _context;
    private byte[] index;
    SearchControls cntrls;

    
    public RDSPagedNamingEnumeration(LdapContext _cntx, TDSNamingEnumeration tdsNamingEnum, SearchControls cntrl)
    {
        _context = _cntx;
        this.tdsNamingEnum = tdsNamingEnum;
        cntrls = cntrl;
    	setLdapContext(_cntx);
        setPagedEnumeration(tdsNamingEnum);
    }

    public void setSearchControls(SearchControls cntrl)
    {
    	cntrls = cntrl;
    }
    
    public SearchControls getSearchControls()
    {
    	return cntrls;
    }
    
    public TDSNamingEnumeration getPagedEnumeration()
    {
        return tdsNamingEnum;
    }

    public void setPagedEnumeration(TDSNamingEnumeration tdsNamingEnum)
    {
        this.tdsNamingEnum = tdsNamingEnum;
    }

    public LdapContext getLdapContext()
    {
        return _context;
    }
    
    public void setLdapContext(LdapContext _cntx)
    {
    	_context = _cntx;
    }
    
    /**
     * Reads the cookie again from the controls of whatever operation last ran on _context, so it
     * should be called only once the current page's results are in.
     */
    public void setNextIndex() throws NamingException 
    {
    	index = parseControls(_context.getResponseControls());
    }
    /**
     * Runs the same parse as setNextIndex instead of returning a stored value, so each call
     * reflects the context's latest response.
     */
    public byte[] getNextIndex() throws NamingException 
    {
    	index = parseControls(_context.getResponseControls());
        return index;
    }
    // Returns the cookie of the paged results control, or null if there is none
   
    private static byte[] parseControls(Control[] controls) throws NamingException 
    {
    	byte[] pageIndex = (byte[]) null;
        if (controls != null) {
                for (int i = 0; i < controls.length; i++) {
                        // Matches the paged results response control ID. If several controls
                        // match, the cookie of the last one is kept.
                        if (controls[i].getID().equals("1.2.840.113556.1.4.319")) {
                                PagedResultsResponseControl prrc = new PagedResultsResponseControl(controls[i]);
                                pageIndex = prrc.getCookie();
                        }
                }
                
            return pageIndex;
        }
        return pageIndex;
            
    }

}
