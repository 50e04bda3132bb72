package com.torlavex.festival.generalservices.user;

import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UserDetailsService;

/**
 * Abstract class that can be extended to pull user session information from
 * a data source.
 *
 */
public abstract class UserSessionContextGenerator implements UserDetailsService
{

	public UserSessionContextGenerator()
	{

	}

	/**
	 * Generate a UserDetails implementation class
	 */
	protected abstract UserDetails loadUserByUsername();

	/**
	 * The supplied user name is discarded; subclasses build the details from their own data source
	 * alone.
	 */
	public UserDetails loadUserByUsername(String userName)
	{
		return loadUserByUsername();
	}

}
