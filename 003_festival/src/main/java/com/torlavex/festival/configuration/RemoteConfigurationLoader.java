/*
 * Caches the visible repository URNs from the global configuration when the initial configuration
 * event arrives. Later, whenever a broker other than DCSERVICES or GENERALSERVICES reports a
 * started connection, it builds a server interface for each cached repository and asks it to
 * retrieve its database configuration. The cached list is the only state shared between the two
 * events. A broker event handled before any initial configuration event therefore walks an empty
 * list and does nothing.
 */
package com.torlavex.festival.configuration;

import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.datamodel.impl.base.ServerInterfaceFactory;
import com.torlavex.festival.generalservices.configuration.BrokerName;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.messaging.BrokerConnectionStartedEvent;

import java.util.ArrayList;
import java.util.List;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * Listens for the initial configuration and for broker connections, and retrieves the
 * database configuration of each visible repository when a repository broker connects.
 */
@ThreadSafe @Immutable
public class RemoteConfigurationLoader implements ApplicationListener {

	/**
	 * The list of visible repositories. 
	 */
	private final List<Urn> visibleRepositoryUrns = new ArrayList<Urn>();
	
	/* (non-Javadoc)
	 * @see org.springframework.context.ApplicationListener#onApplicationEvent(org.springframework.context.ApplicationEvent)
	 */
	public void onApplicationEvent(final ApplicationEvent applicationEvent) {
		if (applicationEvent instanceof InitialConfigurationEvent) {
			Configuration configuration = ConfigurationImpl.getInstance();
			// Clearing before adding makes a repeated initial configuration event replace the list
			// rather than pile up duplicate URNs.
			visibleRepositoryUrns.clear();
			visibleRepositoryUrns.addAll(configuration.visibleRepositoryUrns());			
		}
		if (applicationEvent instanceof BrokerConnectionStartedEvent) {
			BrokerConnectionStartedEvent brokerConnectionStartedEvent = (BrokerConnectionStartedEvent)applicationEvent;
			Object source = brokerConnectionStartedEvent.getSource();
			// The broker name travels as the event source, so a source that is not a String is
			// ignored.
			if (source instanceof String) {
				if ( ! ((String)source).equals(BrokerName.DCSERVICES.name()) &&
						! ((String)source).equals(BrokerName.GENERALSERVICES.name())) {					
					// Every visible repository is reloaded on each qualifying broker event, not
					// just the repository behind that broker.
					for (Urn repositoryUrn : visibleRepositoryUrns) {
						ServerInterfaceFactory serverInterfaceFactory = ServerInterfaceFactory.getFactory(repositoryUrn.getRepositoryId());
						ServerInterface serverInterface = serverInterfaceFactory.makeServerInterface(repositoryUrn.getRepositoryId(), "", "");				
						serverInterface.retrieveDatabaseConfiguration();				
					}				
				}
			}
		}
	}
}
