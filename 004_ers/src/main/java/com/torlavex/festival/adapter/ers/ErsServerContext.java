package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.impl.base.ServerContext;
import com.torlavex.festival.generalservices.exception.InvalidMethodException;

import net.jcip.annotations.NotThreadSafe;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

/**
 * Fields are plain and unsynchronized, so one instance must not be shared between threads without
 * outside locking.
 */
@NotThreadSafe
public class ErsServerContext implements ServerContext
{
    private static final long serialVersionUID = -4147407247571383628L;
    private static final String DOORS_SESSION_COOKIE_NAME = "DOORSXT_SESSIONID";

    private URI uri;
    private String user;
    private String password;
    private Cookie[] cookies;

    /**
     * Only ErsServerContext and related classes can get security information such as
     * user and password.
     */
    String getPassword()
    {
        return password;
    }

    /**
     * Only ErsServerContext and related classes can generally set the password.
     */
    void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Only ErsServerContext and related classes can get security information such as
     * user and password.
     */
    URI getUri()
    {
        return uri;
    }

    /**
     * Turns a URI that cannot be rendered into an INVALID_SESSION_STATE error; a null uri is not
     * caught here.
     */
    public String getUrl()
    {
        try
        {
            return uri.getURI();
        }
        catch (URIException urie)
        {
            throw new InvalidMethodException(InvalidMethodException.Reason.INVALID_SESSION_STATE, urie, new Object[0]);
        }
    }

    /**
     * Only ErsServerContext and related classes can generally set the URI.
     */
    void setUri(URI uri)
    {
        this.uri = uri;
    }

    /**
     * Only ErsServerContext and related classes can get security information such as
     * user and password.
     */
    String getUser()
    {
        return user;
    }

    /**
     * Only ErsServerContext and related classes can generally set the user.
     */
    void setUser(String user)
    {
        this.user = user;
    }

    /**
     * Only ErsServerContext and related classes can get security information such as
     * user and password.
     */
    Cookie[] getCookies()
    {
        // The stored array is returned as is, so changes by the caller affect this context.
        return cookies;
    }

    /**
     * Only ErsServerContext and related classes can generally set the cookies.
     */
    void setCookies(Cookie[] cookies)
    {
        this.cookies = cookies;
    }

    /**
     * When a cookie named DOORSXT_SESSIONID is present its value is returned, so the text of this
     * object is the session id; otherwise the default Object text is used.
     */
    @Override
    public String toString()
    {
        if (cookies != null)
        {
            for (int i = 0; i < cookies.length; i++)
            {
                Cookie cookie = cookies[i];
                // Comparison is case-sensitive and the first matching cookie wins.
                if (DOORS_SESSION_COOKIE_NAME.equals(cookie.getName()))
                {
                    return cookie.getValue();
                }
            }
        }
        return super.toString();
    }
}
