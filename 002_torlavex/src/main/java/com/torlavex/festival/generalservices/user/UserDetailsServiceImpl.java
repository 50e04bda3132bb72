package com.torlavex.festival.generalservices.user;

import org.springframework.dao.DataAccessException;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UserDetailsService;
import org.springframework.security.userdetails.UsernameNotFoundException;

//Implementation of the UserDetailsService
//Returns a new default UserSessionContext whatever the user name
public class UserDetailsServiceImpl implements UserDetailsService {

	@Override
	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException, DataAccessException {

		// The user name is ignored, so every call yields a fresh context with default values and
		// never throws UsernameNotFoundException.
		UserSessionContext userSessionContext = new UserSessionContext();
		return userSessionContext;
	}

}
