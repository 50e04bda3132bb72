/*
 * Supplies the fixed vendor data that the FLEXlm library reads through VendorInfo overrides. Every
 * value comes from a constant field. Each array getter builds a new array on every call, so a
 * caller that changes a returned array leaves later calls unaffected. getPublicKey chooses one of
 * three key strings by encryption code and wraps it with the vendor name.
 */
package com.torlavex.tds.engine.ldap.jndi.licensing;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * Supplies FLEXlm vendor data for the "torlavex" vendor: the name, public keys, encryption seeds,
 * vendor keys and CRO keys.
 */
public class TDSCVDLicenseInfo 
			extends VendorInfo 
				implements FlexlmConstants {
	
	private final String VENDOR_NAME = "torlavex";
	private final String PUBLIC_KEY1 = "769BF3AEF0274DD2AC3432DD5277710E";
	private final String PUBLIC_KEY2 = "779DD39C03BD5C36DBEFF5F3888BCCBE80D65B955B4F";
	private final String PUBLIC_KEY3 = "771853F409EFA99A27368B39F04BCE8C892BC21A13CB0861242BA0F79A1C5F";
	
	private final int CRO_KEY1 = 0;
	private final int CRO_KEY2 = 0;
	


	private final int ENCRYPTION_SEED1 = 0;
	private final int ENCRYPTION_SEED2 = 0;

	private final int VENDOR_KEY1 = 0;
	private final int VENDOR_KEY2 = 0;
	private final int VENDOR_KEY3 = 0;
	private final int VENDOR_KEY4 = 0;


	/**
	 * Any FlexlmException raised by the VendorInfo constructor propagates to whoever creates this
	 * object.
	 */
	public TDSCVDLicenseInfo() throws FlexlmException {
		super();
	}


	@Override
	public String getVendorName() {

		return VENDOR_NAME;
	}


	/**
	 * Codes 2, 3 and 4 select PUBLIC_KEY1, PUBLIC_KEY2 and PUBLIC_KEY3; for example, code 3 yields
	 * a FlexlmPublicKey for vendor "torlavex" built from PUBLIC_KEY2, and any other code returns
	 * null.
	 */
	public PublicKey getPublicKey(int encryptionCode) {
		switch (encryptionCode) {
		
		case 2:			
			// The vendor name comes from getVendorName(), so a subclass overriding it changes the
			// vendor of every key built here.
			return new FlexlmPublicKey(getVendorName(), PUBLIC_KEY1);
			
		case 3:
			return new FlexlmPublicKey(getVendorName(), PUBLIC_KEY2);		

		case 4:
			
			return new FlexlmPublicKey(getVendorName(), PUBLIC_KEY3);
			
		}
		
		return null;
	}


	public int[] getEncryptionSeeds() {
	
		// Seeds are returned in field order, SEED1 then SEED2.
		return new int[] {
				ENCRYPTION_SEED1,
				ENCRYPTION_SEED2
		};
	}


	public int[] getVendorKeys() {
		// Vendor keys are returned in field order, KEY1 through KEY4.
		return new int[] {
				VENDOR_KEY1,
				VENDOR_KEY2,
				VENDOR_KEY3,
				VENDOR_KEY4
		};
	}


	public int[] getCroKeys() {
		return new int[] {
				CRO_KEY1,
				CRO_KEY2
		};		
	}


	public int getDefaultStrength() {

		// 4 is also the highest encryption code getPublicKey accepts, where it maps to
		// PUBLIC_KEY3.
		return 4;
	}

}
