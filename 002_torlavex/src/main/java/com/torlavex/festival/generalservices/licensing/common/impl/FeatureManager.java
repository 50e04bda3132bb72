/*
 * Maps licence features to the user packages they cover and finds the lowest feature that covers a
 * package. Features form an upward chain through nextHigher, from DWA_REVIEW (returned by
 * getLeastFeature) to DWA_EDIT to null. packagesPerFeature is filled once in the static
 * initializer and only read afterwards. getMinimumCompatibleFeature walks the chain with
 * isFeatureEnough, and LicenceManagerImpl.getNewLicence uses the result as the first feature to
 * try, moving along getNextHigher when a checkout fails.
 */
package com.torlavex.festival.generalservices.licensing.common.impl;

import com.torlavex.festival.generalservices.licensing.PackageManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.jcip.annotations.ThreadSafe;

/**
 * Feature Manager - keeps track of which <code>UserPackage</code>s 
 * are allowed to which <code>Feature</code>s.
 * 
 * For each Feature, list of the <code>UserPackage</code>s that provide that feature. 
 */
@ThreadSafe
abstract class FeatureManager {

	
	static enum Feature {
		
		DWA_EDIT("Editor", null, 
				new int[] {/* EDIT_FEATURE_CODE_PLACEHOLDER */}),
		
		/**
		 * DWA_EDIT is declared first because an enum constant's arguments cannot refer to a
		 * constant declared after it.
		 */
		DWA_REVIEW("Reviewer", DWA_EDIT, 
				new int[] {/* REVIEW_FEATURE_CODE_PLACEHOLDER */});
		
		
		private final String name;
		private final int[] bytes;
		private Feature nextHigher;
		
		Feature(String name, Feature nextHigher, int[] bytes) {
			this.name = name;
			this.bytes = bytes;
			this.nextHigher = nextHigher;
		}
		
		public String getName() {return this.name;}
		public int[] getBytes() {return this.bytes;}
		public Feature getNextHigher() {return this.nextHigher;}

		public static Feature getLeastFeature() {
			return DWA_REVIEW;
		}
	}
	
	
	private static final Map<Feature, Set<PackageManager.UserPackage>> packagesPerFeature = new HashMap<Feature, Set<PackageManager.UserPackage>>();
	
	static {
		Set<PackageManager.UserPackage> packagesForEdit = new HashSet<PackageManager.UserPackage>();
		packagesForEdit.add(PackageManager.UserPackage.EDITOR);
		packagesForEdit.add(PackageManager.UserPackage.REVIEWER);
		packagesPerFeature.put(Feature.DWA_EDIT, packagesForEdit);
		
		Set<PackageManager.UserPackage> packagesForReview = new HashSet<PackageManager.UserPackage>();
		packagesForReview.add(PackageManager.UserPackage.REVIEWER);
		packagesPerFeature.put(Feature.DWA_REVIEW, packagesForReview);
	}

	
	static boolean isFeatureEnough(Feature feat, PackageManager.UserPackage pack) {
		assert feat != null : "Null feature passed into FeatureManager";
		assert pack != null : "Null package passed into FeatureManager";
		
		Set<PackageManager.UserPackage> packages = packagesPerFeature.get(feat);
		// With assertions off, a feature missing from the map throws NullPointerException on
		// contains instead.
		assert packages != null : "Got a NULL set of packages for feature " + feat;

		return packages.contains(pack);
	}
	
	
	/**
	 * For EDITOR, DWA_REVIEW covers only REVIEWER, so the loop moves on to DWA_EDIT and stops
	 * there; REVIEWER stops at DWA_REVIEW. INTEGRATION is covered by neither, so f ends as null
	 * and only the assert reports it.
	 */
	static Feature getMinimumCompatibleFeature (PackageManager.UserPackage pack) {

		Feature f = Feature.getLeastFeature();
		while ((f != null) && !isFeatureEnough(f, pack)) f = f.getNextHigher();
		assert f != null : "Search for minimum compatible feature returned null for package " + pack;
		return f;
	}
	

}
