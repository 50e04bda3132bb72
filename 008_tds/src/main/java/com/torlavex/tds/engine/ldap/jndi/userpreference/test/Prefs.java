/*
 * Serializable holder of two ints and a Date, turned into bytes by the test's serialization
 * helper, stored as a preference value and read back.
 */
package com.torlavex.tds.engine.ldap.jndi.userpreference.test;

import java.util.Date;

/*******************************************************************************************************************
 * represents Prefs.
 *
 *
 */
class Prefs implements java.io.Serializable {
	
	 private int a; private int b; private Date d = new Date();
	 	 
	 public Prefs() {
		 this(0,0);
	 }
	 
	 public Prefs(int a, int b) {
		 // Restamps d with the current time, replacing the Date set by the field initializer.
		 this.a = a; this.b = b; d = new Date();		 
	 }
	 
	 public int geta() {
		 return a;
	 }
	 
	 public int getb() {
		 return b;		 
	 }
	 
	 public java.util.Date getDate() {
		 return d;
	 }

	 public void seta(int a) {
		 this.a = a;		 
	 }
	 
	 public void setb(int b) {
		 this.b = b;
	 }
	 
	 public void setDate(java.util.Date d) {
		 this.d = d;		 
	 }

}
