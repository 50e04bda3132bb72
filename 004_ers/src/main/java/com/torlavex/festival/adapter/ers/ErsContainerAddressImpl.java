/*
 * Immutable address value that names a container by its Guid. The one-argument constructor fixes
 * the destination type to CONTAINER, and the two-argument one takes it from the caller. The type
 * is handed to AbstractErsAddress, while the Guid is kept here and returned unchanged.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.addressing.Address;
import com.torlavex.festival.generalservices.addressing.ContainerAddress;
import com.torlavex.festival.generalservices.identity.Guid;

import net.jcip.annotations.Immutable;

@Immutable
public class ErsContainerAddressImpl extends AbstractErsAddress implements ContainerAddress {

   private final Guid containerGuid;

   public ErsContainerAddressImpl(final Guid containerGuid) {

      super(Address.DestinationType.CONTAINER);
      this.containerGuid = containerGuid;
   }

   /**
    * Creates a container address with an explicit destination type.
    * 
    * @param type
    * @param containerGuid
    */
   public ErsContainerAddressImpl(final Address.DestinationType type, final Guid containerGuid) {

      super(type);
      this.containerGuid = containerGuid;
   }

   @Override
   public Guid getContainerGuid() {

      return containerGuid;
   }
}
