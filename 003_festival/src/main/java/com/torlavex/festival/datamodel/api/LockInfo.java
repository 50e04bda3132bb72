/*
 * Serializable holder for one lock's details, with plain getters and setters. The reason, date,
 * expiry and owner are Strings, the Guid identifies the lock, and LockType is NODE or NONE.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;

import java.io.Serializable;

public class LockInfo implements Serializable {

  /**
   * Fixed serial version so that serialized instances stay compatible while the field layout is
   * unchanged.
   */
  private static final long serialVersionUID = 1L;

  public enum LockType {
    NODE,
    NONE
  }
    
  /**
   * Every String field starts empty, guid starts null and type starts NONE. A new instance
   * therefore describes no lock until its setters are called.
   */
  private String reason = "";
  private String date = "";
  /**
   * The expiry in minutes is kept as text, so callers must parse it before doing arithmetic with
   * it.
   */
  private String expiryMins = "";
  /**
   * A non-null guid is serialized along with this object, so its class must also be Serializable
   * or writing will throw NotSerializableException.
   */
  private Guid guid = null;
  private String owner = "";
  private LockType type = LockType.NONE;

  public String getReason() {
    return reason;
  }
    
  public void setReason(String exisingReason) {
    this.reason = exisingReason;
  }

  public String getDate() {
    return date;
  }
    
  public void setDate(String existingDate) {
    this.date = existingDate;
  }

  public String getExpiryMins() {
    return expiryMins;
  }
    
  public void setExpiryMins(String existingExpiryMins) {
    this.expiryMins = existingExpiryMins;
  }

  public Guid getGuid() {
    return guid;
  }
    
  public void setGuid(Guid existingGuid) {
    this.guid = existingGuid;
  }
    
  public String getOwner() {
    return owner;
  }
    
  public void setOwner(String existingOwner) {
    this.owner = existingOwner;
  }
    
  public LockType getType() {
    return type;
  }
    
  public void setType(LockType existingType) {
    this.type = existingType;
  }

}
