package com.torlavex.festival.generalservices.messaging;

import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.management.JmxUtils;

import java.util.Map;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Responsible for creating managed messaging resources such as a DestinationMultiplexor or a ManagedBrokerConnection. This is required to ensure that such objects are constructed correctly, especially with regards to the JMX management system.
 * <p/>
 * This class contains a <b><u>reference</u></b> to an application context so that for managed resources that need to be able to perform application-context specific operations a reference to the application context can be provided.
 * <p/>
 * This class is not exported via jmx.
 * <p/>
 *
 */
  public class ManagedMessagingResourceFactory implements ApplicationContextAware {

   /**
    * Read once from the ManagedBrokerConnection class annotation; its objectName is the prefix
    * that each broker connection's MBean name is built on.
    */
   private static final ManagedResource managedBrokerConnectionManagedResource = ManagedBrokerConnection.class.getAnnotation(ManagedResource.class);
   private ApplicationContext applicationContext;
   private final AdminChannelManager adminChannelManager;
  private final DeferredMessageDeliverer deferredMessageDeliverer;


    /**
     * Package-private, so instances are made by code in this package, which supplies the shared
     * admin channel manager and deferred deliverer.
     */
    ManagedMessagingResourceFactory(AdminChannelManager adminChannelManager, DeferredMessageDeliverer deferredMessageDeliverer){
     this.adminChannelManager = adminChannelManager;
     this.deferredMessageDeliverer = deferredMessageDeliverer;
    }
     /**
      * Each call returns a new, already initialised multiplexor; callers must not call initialise
      * again.
      */
     public DestinationMultiplexor getDestinationMultiplexor() {
       DestinationMultiplexor destinationMultiplexor = new DestinationMultiplexor(adminChannelManager,deferredMessageDeliverer);
       destinationMultiplexor.initialise();
       return destinationMultiplexor;
   }

   /**
    * The context is handed over before any other setup, so it is whatever setApplicationContext
    * last stored and may still be null if this runs first.
    */
   public ManagedBrokerConnection getManagedBrokerConnection(String brokerName){
      ManagedBrokerConnection managedBrokerConnection = new ManagedBrokerConnection(brokerName);
      managedBrokerConnection.setApplicationContext(applicationContext);
      // The broker name is appended as a key property, so two connections with the same broker
      // name map to the same MBean name.
      String managedBrokerConnectionObjectName = managedBrokerConnectionManagedResource.objectName()+",brokerName="+brokerName;
      // Registration happens before the connection factory is set, so the MBean is visible while
      // the connection is still unconfigured.
      JmxUtils.createMBean(managedBrokerConnection, managedBrokerConnectionObjectName);
      ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory();
      // A missing "url", "username" or "password" entry reaches the factory as null.
      Map<String, String> endpointDetails = ConfigurationImpl.getInstance().getEndpointDetails(brokerName);
      connectionFactory.setBrokerURL(endpointDetails.get("url"));
      connectionFactory.setUserName(endpointDetails.get("username"));
      connectionFactory.setPassword(endpointDetails.get("password"));
      managedBrokerConnection.setConnectionFactory(connectionFactory);
      managedBrokerConnection.setFullManagementName(managedBrokerConnectionObjectName);
      return managedBrokerConnection;
   }

  public void setApplicationContext(ApplicationContext applicationContext){
      this.applicationContext = applicationContext;
   }
   public ApplicationContext getApplicationContext(){
      return this.applicationContext;
   }



}
