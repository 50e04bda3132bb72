/*
 * Keeps static lookup tables that map repository URNs to their configured details, and offers
 * static methods that resolve between URNs, names, URLs, repository ids, database ids, GUIDs and
 * broker names. Each configuration event rebuilds all four maps from the current configuration,
 * and the static lookups only read them. Until the first such event arrives, the maps are empty
 * and every lookup throws InvalidMethodException. Lookups also throw that exception when nothing
 * matches, rather than returning null.
 */
package com.torlavex.festival.generalservices.util;

import com.torlavex.festival.generalservices.configuration.BrokerName;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationEvent;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;
import com.torlavex.festival.generalservices.exception.InvalidMethodException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jcip.annotations.ThreadSafe;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

@ThreadSafe
public class UrnUtils implements ApplicationListener {

	/**
	 * Maps each visible URN to its repository details merged with its endpoint details; the
	 * lookups read the "name" and "url" keys, and the rebuild reads "endpoint" and "databaseID".
	 */
	private static Map<Urn, Map<String, String>> visibleUrnMap = new ConcurrentHashMap<Urn, Map<String, String>>();
	/**
	 * Reverse index from the "databaseID" detail to its URN; getRepositoryUrnFromDatabaseId uses
	 * it, including for GUID lookups.
	 */
	private static Map<String, Urn> databaseToRepositoryUrnMap = new ConcurrentHashMap<String, Urn>();
	private static Map<String, String> repositoryToDatabaseMap = new ConcurrentHashMap<String, String>();
	private static Map<String, BrokerName> repositoryToBrokerNameMap = new ConcurrentHashMap<String, BrokerName>();
	/**
	 * Fetched once, on the first configuration event, and reused for every later rebuild.
	 */
	private static Configuration configuration;

	/**
	 * The lock is this listener instance, while the maps are static, so it only serialises events
	 * that reach this same instance.
	 */
	public synchronized void onApplicationEvent(ApplicationEvent applicationEvent) {
		// All other event types are ignored, so the maps change only on configuration events.
		if(applicationEvent instanceof ConfigurationEvent || applicationEvent instanceof InitialConfigurationEvent ) {
			if(configuration==null) {
				configuration = ConfigurationImpl.getInstance();
			}
			List<Urn> urns = configuration.visibleRepositoryUrns();
			// The maps are cleared before refilling, so repositories that are no longer visible
			// stop resolving.
			visibleUrnMap.clear();
			databaseToRepositoryUrnMap.clear();
			repositoryToDatabaseMap.clear();
			repositoryToBrokerNameMap.clear();
			
			for (Urn urn : urns) {
				Map<String, String> repositoryUrnDetails = configuration.getRepositoryUrnDetails(urn);
				
				// Grab the endpoint information and add it to the repositoryUrnDetails.
				BrokerName brokerName = new BrokerName(repositoryUrnDetails.get("endpoint"));
				// putAll overwrites any repository detail that has the same key as an endpoint
				// detail, so the endpoint value wins in the stored map.
				Map<String, String> details = configuration.getEndpointDetails(brokerName);
				repositoryUrnDetails.putAll(details);

				visibleUrnMap.put(urn, repositoryUrnDetails);

				// ConcurrentHashMap rejects null keys and values, so a repository without a
				// "databaseID" detail makes this rebuild throw. When two URNs share a databaseID,
				// the later one in the list wins.
				String databaseId = repositoryUrnDetails.get("databaseID");
				String repositoryId = urn.getRepositoryId();
				databaseToRepositoryUrnMap.put(databaseId, urn);
				repositoryToDatabaseMap.put(repositoryId, databaseId);
				repositoryToBrokerNameMap.put(repositoryId, brokerName);
			}
		}
	}

	/** Get Urn for name
	 * @param name
	 * @return Urn
	 * @throws InvalidMethodException
	 */
	public static Urn getUrnFromName(String name) throws InvalidMethodException {
		Map<String, String> urnDetails;
		// Linear scan that returns the first URN whose "name" detail matches. Iteration order over
		// the keys is not defined, so duplicate names resolve unpredictably.
		for (Urn urn : visibleUrnMap.keySet()) {
			urnDetails = visibleUrnMap.get(urn);
			if (name.equals(urnDetails.get("name"))) {
				LogSystem.debug(UrnUtils.class, "resolved (Name) {0} to (urn) {1} ", name,urn.toUrnString());
				return urn;
			}
		}
		throw new InvalidMethodException(InvalidMethodException.Reason.CANNOT_FIND_URN_FOR_NAME, name);
	}

	/** Get Urn for repositoryIdentifier
	 * @param repositoryIdentifier
	 * @return Urn
	 * @throws InvalidMethodException
	 */
	public static Urn getUrnFromRepository(String repositoryIdentifier) throws InvalidMethodException {
		for (Urn urn : visibleUrnMap.keySet()) {
			// Matches on the URN's own repository id, not on any detail value.
			if (repositoryIdentifier.equals(urn.getRepositoryId())) {
				LogSystem.debug(UrnUtils.class,
						"resolved (repositoryIdentifier) {0} to (urn) {1}",
						repositoryIdentifier, urn.toUrnString());
				return urn;
			}
		}
		throw new InvalidMethodException(InvalidMethodException.Reason.CANNOT_FIND_URN_FOR_REPID,
				repositoryIdentifier);
	}

	/** Get RepositoryIdentifier for a given url
	 * @param url
	 * @return repositoryIdentifier
	 */
	public static String getRepositoryFromUrl(String url) {
		Map<String, String> urnDetails;
		for (Urn urn : visibleUrnMap.keySet()) {
			urnDetails = visibleUrnMap.get(urn);
			// Matches the "url" detail exactly. A miss reports CANNOT_FIND_URN_FOR_REPID, the same
			// reason getUrnFromRepository uses.
			if (url.equals(urnDetails.get("url"))) {
				LogSystem.debug(UrnUtils.class, "resolved (url) {0} to (repositoryId) {1}", url, urn.getRepositoryId());
				return urn.getRepositoryId();
			}
		}
		throw new InvalidMethodException(InvalidMethodException.Reason.CANNOT_FIND_URN_FOR_REPID, url);
	}

	/** Get url for a given Urn
	 * @param _urn
	 * @return url
	 * @throws InvalidMethodException
	 */
	public static String getUrlFromUrn(Urn _urn) throws InvalidMethodException {
		Map<String, String> urnDetails;
		for (Urn urn : visibleUrnMap.keySet()) {
			// Compares with equals during the scan, so the result depends on Urn equality rather
			// than on identity.
			if (urn.equals(_urn)) {
				urnDetails = visibleUrnMap.get(urn);
				LogSystem.debug(UrnUtils.class, "resolved (urn {0} to (url) {1}", urn, urnDetails.get("url"));
				return urnDetails.get("url");
			}
		}
		throw new InvalidMethodException(InvalidMethodException.Reason.CANNOT_FIND_URL_FOR_URN, _urn.toUrnString());
	}

	/** Get url for a given repositoryIdentifier
	 * @param repositoryIdentifier
	 * @return url
	 * @throws InvalidMethodException
	 */
	public static String getUrlFromRepository(String repositoryIdentifier) throws InvalidMethodException {
		try {
			Urn urn = getUrnFromRepository(repositoryIdentifier);
			String url = getUrlFromUrn(urn);
			LogSystem.debug(UrnUtils.class,
					"resolved (repositoryIdentifier) {0} to (url) {1}",
					repositoryIdentifier, url);
			return url;
		} catch (InvalidMethodException ime) {
			// Both lookup misses become a single CANNOT_FIND_URL_FOR_REPID that carries the
			// caller's repository id. Any other reason is rethrown unchanged.
			InvalidMethodException.Reason reason = ime.getReason();
			if (InvalidMethodException.Reason.CANNOT_FIND_URN_FOR_REPID == reason
					|| InvalidMethodException.Reason.CANNOT_FIND_URL_FOR_URN == reason) {
				throw new InvalidMethodException(InvalidMethodException.Reason.
						CANNOT_FIND_URL_FOR_REPID,
						repositoryIdentifier);
			}
			throw ime;
		}
	}

	/** Get the repositoryId for any Guid.
	 * @param guid
	 * @return repositoryId
	 */
	public static String getRepositoryIdFromGuid(Guid guid) {
		return UrnUtils.getRepositoryUrnFromGuid(guid).getRepositoryId();
	}

	/** Get the Urn for any Guid.
	 * @param guid 
	 * @return repository Urn
	 */
	public static Urn getRepositoryUrnFromGuid(Guid guid) {
		// The helper chosen for the GUID's type extracts its database id, which is then resolved
		// through the database-to-URN index. An unknown database id throws
		// CANNOT_FIND_REPOSITORYID_FOR_DATABASE.
		GuidHelper helper =  GuidFactory.getGuidTypeHelper(guid);
		
	    String databaseId = helper.getDatabaseId(guid);
		Urn repositoryUrn = UrnUtils.getRepositoryUrnFromDatabaseId(databaseId);		

		return repositoryUrn;
	}
	
	/** Get DatabaseId from Urn.
	 * @param repositoryUrn
	 * @return databaseId
	 */
	public static String getDatabaseIdFromUrn(Urn repositoryUrn){
		String repositoryId = repositoryUrn.getRepositoryId();
	    // Keyed by repository id rather than by URN, so any URN with a visible repository id
	    // resolves.
	    String databaseId = repositoryToDatabaseMap.get(repositoryId);
	    
		if (null == databaseId){
			throw new InvalidMethodException(InvalidMethodException.Reason.CANNOT_FIND_DATABASE_FOR_URN, repositoryUrn);
	    }
		return databaseId;
	}
	
	/** Get Urn from DatabaseId name.
	 * @param databaseId
	 * @return repository Urn
	 */
	public static Urn getRepositoryUrnFromDatabaseId(String databaseId){
	  Urn repositoryUrn = databaseToRepositoryUrnMap.get(databaseId);
	    
		if (null == repositoryUrn) {
			throw new InvalidMethodException(InvalidMethodException.Reason.CANNOT_FIND_REPOSITORYID_FOR_DATABASE, databaseId);
	    }
		return repositoryUrn;
	}
	
	/** Get BrokerName from RepositoryId.
	 * @param repositoryId
	 * @return BrokerName
	 */
	public static BrokerName getBrokerNameFromRepository(String repositoryId){
		// Filled from each repository's "endpoint" detail during the rebuild. An unknown id throws
		// instead of returning null.
		BrokerName brokerName = repositoryToBrokerNameMap.get(repositoryId);
		if(null == brokerName){
			throw new InvalidMethodException(InvalidMethodException.Reason.CANNOT_FIND_BROKER_NAME_FOR_REPOSITORY, repositoryId);
		}
		
		return brokerName;
	}

}
