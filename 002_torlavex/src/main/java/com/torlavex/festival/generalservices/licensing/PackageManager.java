package com.torlavex.festival.generalservices.licensing;

import net.jcip.annotations.ThreadSafe;

/**
 * Holder of the user packages a user may work with.
 */
@ThreadSafe
public abstract class PackageManager {

	/**
	 * User Packages.
	 * These are the top level license level mechanisms. A user's license determines which UserPackages 
	 * he or she is eligible to run.
	 */
	public static enum UserPackage {
		
		/**
		 * Higher positions cover lower ones; INTEGRATION is set far above the others so it covers
		 * every package.
		 */
		REVIEWER (1),
		EDITOR(2),
		INTEGRATION(999);
		
		final int hierarchyPosition;
		
		UserPackage(int position){
			this.hierarchyPosition = position;
		}
		
		/**
		 * True when this package ranks at or above the required one, so EDITOR allows REVIEWER
		 * operations but not the reverse.
		 */
		public boolean allowsOperationsFor(UserPackage requiredPackage) {
			return hierarchyPosition >= requiredPackage.hierarchyPosition;
		}
	};
}
