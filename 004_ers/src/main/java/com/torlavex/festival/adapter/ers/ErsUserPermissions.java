/*
 * Turns permission strings such as "RMC" into shared, immutable flag objects for read, modify,
 * create-child and delete. computePermissions first looks the string up in a concurrent cache,
 * which the static block preloads with eight predefined sets; on a miss it checks every character,
 * builds a new instance and caches it under that exact string. combineToLessPermissivePermissions
 * intersects two sets and resolves the result through the same cache, so equal strings yield the
 * same instance.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.generalservices.exception.InternalException;

import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Permissions data for an object, shared per permission string.
 */
@Immutable 
@ThreadSafe 
public class ErsUserPermissions implements UserPermissions {

	private final boolean readable;   
	private final boolean modifiable;
	private final boolean creatable;     
	private final boolean deletable;	

    /**
     * Keys are the raw strings, so "MR" and "RM" become separate entries with equal flags.
     */
    private static final Map<String, ErsUserPermissions> permissionSets =
         new ConcurrentHashMap<String, ErsUserPermissions>();

	/**
	  * Predefined permission sets, registered in the cache below.
	  */
	public static final ErsUserPermissions NONE = new ErsUserPermissions(new char[]{});
	/**
	 * 'A' is accepted by parsing but sets no flag, so RMCDA and RMCD report the same permissions.
	 */
	public static final ErsUserPermissions RMCDA = new ErsUserPermissions(new char[]{'R','M','C','D','A'}); 
	public static final ErsUserPermissions RMCD = new ErsUserPermissions(new char[]{'R','M','C','D'}); 
	public static final ErsUserPermissions RMC = new ErsUserPermissions(new char[]{'R','M','C'}); 
	public static final ErsUserPermissions RMD = new ErsUserPermissions(new char[]{'R','M','D'}); 
	public static final ErsUserPermissions RC = new ErsUserPermissions(new char[]{'R','C'}); 
	public static final ErsUserPermissions RM = new ErsUserPermissions(new char[]{'R','M'}); 
	public static final ErsUserPermissions R = new ErsUserPermissions(new char[]{'R'}); 

	static {
		permissionSets.put("", NONE);
		permissionSets.put("R", R);
		permissionSets.put("RM", RM);
		permissionSets.put("RC", RC);
		permissionSets.put("RMD", RMD);
		permissionSets.put("RMC", RMC);
		permissionSets.put("RMCD", RMCD);
		permissionSets.put("RMCDA", RMCDA);
	}

	/**
	 * Sorts the given array in place, as binarySearch requires; a found char gives an index of 0
	 * or more. For example {'R','C'} sorts to {'C','R'}, so C is found at 0 and R at 1, while M is
	 * absent.
	 */
	private ErsUserPermissions(char[] permissionsChars) {
		Arrays.sort(permissionsChars);
		this.readable = Arrays.binarySearch(permissionsChars, 'R') > -1;
		this.modifiable =  Arrays.binarySearch(permissionsChars, 'M') > -1;
		this.deletable = Arrays.binarySearch(permissionsChars, 'D') > -1;
		this.creatable = Arrays.binarySearch(permissionsChars, 'C') > -1;
	}

	/**
	 * The empty string passes; any character other than upper-case R, M, D, C or A throws
	 * InternalException, so "r" is rejected. The method only ever returns true.
	 */
	private static boolean parsePermissionString(final String permissionsStr) {
		StringCharacterIterator i = new StringCharacterIterator(permissionsStr);
		char c = i.current();
		while (c != StringCharacterIterator.DONE) {
			switch (c) {
				case 'R':
				case 'M':
				case 'D':
				case 'C':
				case 'A':
					c = i.next();
					continue;
				default: 
					throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, 
											"Unknown character ("+c+") in permission string.");
			}
		}
		return true;
	}

	public static UserPermissions computePermissions(final String permissionsStr) {

		// ConcurrentHashMap rejects a null key, so a null string throws NullPointerException here.
		UserPermissions cached = permissionSets.get(permissionsStr);
		if(null != cached) {
			return cached;
		}

		// Validation runs only on a cache miss, and it throws before the put, so an invalid string
		// is never cached.
		parsePermissionString(permissionsStr);

		final char[] permChars = permissionsStr.toCharArray();
		ErsUserPermissions userPermissions = new ErsUserPermissions(permChars);
		permissionSets.put(permissionsStr, userPermissions);

		return userPermissions;
	}


	/**
	 * Yields only the flags both sides grant, and NONE if either side is not readable. For
	 * example, RMC combined with RMD gives "RM". The letters are appended in R, M, C, D order, so
	 * common results hit the predefined entries; 'A' is never carried over.
	 */
	public UserPermissions combineToLessPermissivePermissions(UserPermissions userPermissions) {

		final StringBuffer newPermissions = new StringBuffer();
		if(isReadable() && userPermissions.isReadable()) {
			newPermissions.append('R');
		}
		else {
			return ErsUserPermissions.NONE;
		}

		if(isModifiable() && userPermissions.isModifiable()) {
			newPermissions.append('M');
		}

		if(canCreateChild() && userPermissions.canCreateChild()) {
			newPermissions.append('C');
		}

		if(isDeletable() && userPermissions.isDeletable()) {
			newPermissions.append('D');
		}
		return computePermissions(newPermissions.toString());
	}

	@Override
	public String toString() {
		final StringBuffer stringBuffer=new StringBuffer();
		stringBuffer.append("[modify=");
		stringBuffer.append(isModifiable() ? "y" : "n");
		stringBuffer.append(",read=");
		stringBuffer.append(isReadable() ? "y" : "n");
		stringBuffer.append(",create=");
		stringBuffer.append(canCreateChild() ? "y" : "n");
		stringBuffer.append(",delete=");
		stringBuffer.append(isDeletable() ? "y" : "n");
		stringBuffer.append("]");
		return stringBuffer.toString();
	}

	public boolean isReadable() { return readable; }

	public boolean isModifiable() { return modifiable; }

	public boolean canCreateChild() { return creatable; }

	public boolean isDeletable() { return deletable; }
}
