/*
 * Immutable address value that names a database by its Guid. The constructor always passes
 * DATABASE as the destination type to AbstractErsAddress, and the getter returns the stored Guid
 * unchanged.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.addressing.Address;
import com.torlavex.festival.generalservices.addressing.DatabaseAddress;
import com.torlavex.festival.generalservices.identity.Guid;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@Immutable
public class ErsDatabaseAddressImpl extends AbstractErsAddress implements DatabaseAddress {

   private final Guid databaseGuid;

   public ErsDatabaseAddressImpl(final Guid databaseGuid) {

      super(Address.DestinationType.DATABASE);
      this.databaseGuid = databaseGuid;
   }

   @Override
   public Guid getDatabaseGuid() {

      return databaseGuid;
   }
}
