package com.torlavex.festival.generalservices.configuration;

import com.torlavex.festival.concurrency.ReadWriteLockManager;
import com.torlavex.festival.concurrency.ReadWriteLockManager.ReadWriteLockManageable;
import com.torlavex.festival.concurrency.ReadWriteLockManager.WriteLockOperation;
import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.configuration.ConfigurationException.Reason;
import com.torlavex.festival.generalservices.exception.InvalidMethodException;
import com.torlavex.festival.generalservices.exception.UncheckedException;
import com.torlavex.festival.generalservices.identity.InstanceIdentifier;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.integration.ApplicationRegistrationManager;
import com.torlavex.festival.generalservices.integration.BrokerInfo;
import com.torlavex.festival.generalservices.integration.RepositoryInfo;
import com.torlavex.festival.generalservices.logging.LogContext;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.management.JmxUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jcip.annotations.ThreadSafe;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.JXPathException;
import org.apache.commons.jxpath.Pointer;
import org.apache.commons.jxpath.ri.model.dom.DOMNodePointer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Central configuration authority for GeneralServices.
 * <p>
 * Any property that is configured via the Festival.XML file is retrieved from the {@link Configuration} class - it is the only class that can parse and validate Festival.XML. 
 */
@ThreadSafe
@ManagedResource( 
		objectName = "Festival:name=Configuration",
		description = "Central system-wide configuration authority.",
		log = true,
		logFile = "jmx.log")
public class ConfigurationImpl 
			extends ConfigurationDefinition
			implements ApplicationListener, ApplicationContextAware, Configuration, ConfigurationWriter, ReadWriteLockManageable
{
	/**
	 * Indicates the configuration has successfully initialised.
	 */
	private boolean initialised = false;
	/**
	 * The spring application context. Required to expose this class as an MBean explicitly from the spring lifecycle.
	 */
	private static ApplicationContext applicationContext = null;
	/**
	 * Component used to provide support for interaction with the DOORS ERS for first-time application registration and re-configuration.
	 */
	private ApplicationRegistrationManager applicationRegistrationManager;
	/**
	 * An XPath expression evaluation context calculated from the Festival XML Document passed by the caller.
	 */
	private JXPathContext configurationXpathContext = null;
	
	/**
	 * The bean name of {@link Configuration} as defined by Spring.
	 */
	private static final String CONFIGURATION_BEAN_NAME = "systemConfiguration";
	/**
	 * List of all registered respositories from ERS application registration.
	 */
	private List<RepositoryInfo> registeredRepositories = new ArrayList<RepositoryInfo>(0);
	/**
	 * The parsed log4j configuration document.
	 */
	private Document log4JConfiguration = null;
	/**
	 * {@link ReentrantReadWriteLock} helper instance to manage read and write locking from static/instance factory methods etc.
	 */
	private ReadWriteLockManager readWriteLockManager = new ReadWriteLockManager();

	/**
	 * Protected ctor for Spring. Prevents instantiation of {@link ConfigurationImpl}. 
	 */
	protected ConfigurationImpl() {}
	
	/**
	 * The singleton instance of {@link Configuration}. At the time of loading, the {@link ConfigurationImpl} class MUST have been marked as a Spring bean with
	 * the key of {@value #CONFIGURATION_BEAN_NAME}.
	 */
	private static Configuration instance = null;
	
	/**
	 * Returns the singleton instance of {@link Configuration}.
	 * @return The configuration.
	 */
	public static Configuration getInstance(){
		assert applicationContext!=null:new IllegalStateException(ConfigurationImpl.class+" must be loaded by Spring");
		return instance;
	}
	
	/**
	 * Returns the {@link ConfigurationWriter} bean from the Spring application context.
	 * @return The configuration writer.
	 */
	public static ConfigurationWriter getWriterInstance(){
		assert applicationContext!=null:new IllegalStateException(ConfigurationImpl.class+" must be loaded by Spring");
		return (ConfigurationWriter)applicationContext.getBean(ConfigurationImpl.CONFIGURATION_BEAN_NAME);
	}
	
	/**
	 * Loads and returns the log4j configuration from the file system.
	 * @return The parsed log4j XML configuration file.
	 */
	private Document loadLog4jConfiguration(){
		Document doc = ConfigurationXmlUtils.buildDocumentFromFileLocation(LOG4J_CONFIGURATION_FILE);
		return doc;
	}
	
	/**
	 * Acquires the bulk write lock and carries out the configuration from Festival XML under the
	 * write lock.
	 */
	public void onApplicationEvent(ApplicationEvent event) {
		// Runs only for a context refresh and only until the first full pass succeeds.
		// `initialised` is set as the last step of the try block, so any exception leaves it false
		// and a later refresh event runs the whole sequence again.
		if(event instanceof ContextRefreshedEvent && !initialised){
			//parse the configuration - here any configuration exceptions will prevent 
			//any further execution of the instance.
			try{
				// The order below matters. The XML must be parsed and validated before the
				// registration lookup, because updateApplicationRegistration reads the context
				// that initialiseConfiguration installs.
				initialiseConfiguration();
				//configuration is now loaded
				LogSystem.info(ConfigurationImpl.class,"Configuration subsystem successfully initialised.");
				//update any application registration as required
				updateApplicationRegistration();
				//now expose the Configuration management component to JMX
				ManagedResource managedResource = this.getClass().getAnnotation(ManagedResource.class);
				// The MBean name comes from this class's own @ManagedResource annotation, so
				// changing objectName there also changes the JMX registration made here.
				JmxUtils.createMBean(this, managedResource.objectName());
				LogSystem.debug(ConfigurationImpl.class, "Configuration subsystem successfully exposed to MBeanServer.");
				//then set the singleton and publish the initial configuration change event to initialise the Logging subsystem
				instance = (Configuration)JmxUtils.getBeanForClass(Configuration.class);
				LogSystem.debug(ConfigurationImpl.class, "Configuration subsystem singleton instance successfully set.");
				//the context has now refreshed - publish the configured event.
				applicationContext.publishEvent(new InitialConfigurationEvent("initialisation complete"));
				// Marked only after the initial event is published, so listeners reacting to that
				// event still see initialised == false.
				initialised = true;
			}catch(ConfigurationException e){
				throw e;
			}catch(Exception e){
				throw new ConfigurationException(Reason.UNEXPECTED_EXCEPTION,e);
			}
			//output startup logging information to the file appender
			List<Urn> repositoryUrns = visibleRepositoryUrns();
			if(repositoryUrns.size() > 0){
				for (Urn urn : repositoryUrns) {
					LogSystem.info(this.getClass(), "Configured for repository: " + urn.toUrnString());
				}
			}
			else{
				LogSystem.warn(this.getClass(),"no repository configured - no connection to DOORS available");
			}
		}
	}

	/**
	 * Carries out initial configuration parsing from Festival.xml file.
	 */
	private void initialiseConfiguration() {
		try{
			// All parsing and installation of the new context happens under the bulk write lock,
			// so readers holding the read lock never see a half-applied configuration.
			this.getReadWriteLockManager().doOperationUnderWriteLock(new WriteLockOperation<Boolean>(){
				public Boolean doOperation() {
					//parse the configuration into an XpathContext
					Document document = ConfigurationXmlUtils.buildDocumentFromFileLocation(FESTIVAL_CONFIGURATION_FILE_LOCATION);
					//carry out the configuration from the document. errors here will prevent 
					//further execution - explicit configuration must be handled during runtime.
					processConfiguration(document);
					return true;
				}});
		} catch(ConfigurationException e){
			throw e;
		} catch(Throwable e){
			// Any non-configuration failure, including errors thrown inside the lock operation, is
			// rewrapped so callers only ever see ConfigurationException.
			throw new ConfigurationException(e);
		}		
	}

	/**
	 * Validates the given festival configuration {@link Document} representation and, if it is valid, applies it as the
	 * current configuration.
	 * 
	 * @param document The document to process.
	 * 
	 * @throws ConfigurationException if there is any problem parsing the given {@link Document}.
	 */
	private void processConfiguration(Document document) {
		//assign a provisional Xpath context from which configuration is read - 
		//we must still be able to read the old configuration context during 
		//validation phases.
		JXPathContext provisionalConfigurationXpathContext = JXPathContext.newContext(document);
		provisionalConfigurationXpathContext.registerNamespace("f","http://www.torlavex.com/festival/1.0");
		// The instance identifier is checked first because that check may generate a GUID and
		// write it to the file. Both validators either return true or throw, so a rejected
		// document escapes as an exception and the current context stays in place.
		if(validateInstanceIdentifier(provisionalConfigurationXpathContext) && validateConfiguration(provisionalConfigurationXpathContext)){
			//all aspects of configuration were successfully validated, so override the static property values.
			doConfiguration(provisionalConfigurationXpathContext);
			//make the provisional configuration context the default one
			setConfigurationXpathContext(provisionalConfigurationXpathContext);
		}
	}
	
	/**
	 * Validates the instance identifier.
	 * 
	 * @param provisionalConfigurationXpathContext The provisional configuration context.
	 * 
	 * @return boolean if there was no error validating the instance identifier.
	 * 
	 * @throws ConfigurationException if there is any problem parsing the instance identifier.
	 */
	private boolean validateInstanceIdentifier(JXPathContext provisionalConfigurationXpathContext){
		//if we have no instance identifier, generate a new one and persist it back into the configuration file.
		String instanceIdString = getInstanceIdentifier(provisionalConfigurationXpathContext);
		// The identifier must parse as a UUID. Any other non-empty text stops configuration with
		// INVALID_INSTANCE_IDENTIFIER.
		try{
			//throws IllegalArgumentException if the guid is invalid
			UUID.fromString(instanceIdString);
			//no exception thrown, so it must be OK
			return true;
		}catch(IllegalArgumentException e){
			//we have an invalid GUID for permanent storage.
			throw new ConfigurationException(Reason.INVALID_INSTANCE_IDENTIFIER, instanceIdString);
		}
	}

	/**
	 * Reads the instance identifier and returns it as a string. If no instance identifier is found, this method will attempt to generate a
	 * GUID and persist it back to festival.xml. 
	 *  
	 * @param provisionalConfigurationXpathContext The provisional configuration.
	 * 
	 * @return A GUID to be used as the instance identifier.
	 */
	private String getInstanceIdentifier(JXPathContext provisionalConfigurationXpathContext) {
		String instanceIdString = _getInstanceIdentifier(provisionalConfigurationXpathContext);
		// An empty instanceId attribute means no identifier has been assigned yet. A random UUID
		// is written into the provisional DOM and the file is rewritten at once, before the rest
		// of the document has been validated.
		if(0 == instanceIdString.length()){
			//create the new GUID and persist back in the provisional xpath context ready for 
			//later configuration persistence.
			UUID generatedInstaceIdentifier = UUID.randomUUID(); 
			_setInstanceIdentifier(provisionalConfigurationXpathContext,generatedInstaceIdentifier.toString());
			//immediately persist the XML configuration back to file.
			//Note: we can use the contextBean since we only changed it in-memory
			try{
				// This is already inside the write lock taken by initialiseConfiguration, so it
				// depends on ReadWriteLockManager allowing the same thread to take the write lock
				// again.
				this.getReadWriteLockManager().doOperationUnderWriteLock(new WriteLockOperation<Boolean>(){
					public Boolean doOperation() {
						// The provisional DOM is written to the file, which includes the in-memory
						// change to instanceId.
						persistDomToXml((Document)(provisionalConfigurationXpathContext.getContextBean()));
						return true;
					}});
			} catch(ConfigurationException e){
				throw e;
			} catch(Throwable e){
				throw new ConfigurationException(e);
			}
			return generatedInstaceIdentifier.toString();
		}
		return instanceIdString;
	}

	/**
	 * Returns the value of the instance identifier from the passed xpath context.
	 * 
	 * @param xpathContext The provided xpath context.
	 * 
	 * @return The instance identifier value from the xpath context.
	 */
	private String _getInstanceIdentifier(JXPathContext xpathContext){
		return (String)xpathContext.getValue("f:configuration/@instanceId");	
	}
	
	/**
	 * Sets the value of the instance identifier within the passed xpath context.
	 * 
	 * @param xpathContext The provided xpath context.
	 * @param value The instance identifier value.
	 */
	private void _setInstanceIdentifier(JXPathContext xpathContext, String value){
		xpathContext.setValue("f:configuration/@instanceId",value);
	}
	
	/**
	 * Returns the value of the current instance identifier.
	 * 
	 * @return The current configured instance identifier.
	 */
	public InstanceIdentifier getInstanceIdentifier(){
		// Reads from the installed context, not a provisional one, so it reflects the last
		// configuration that passed validation.
		return new InstanceIdentifier(_getInstanceIdentifier(configurationXpathContext));
	}
	
	/**
	 * Validates the configuration. If validation is successful, this method returns true. Otherwise,
	 * throws a {@link ConfigurationException}.
	 * 
	 * @return boolean if there were no problems with {@link ConfigurationException} validation.
	 * 
	 * @throws {@link ConfigurationException} if there is any problem with the configuration. 
	 *         This is to be captured and handled by caller (Spring). 
	 */
	private boolean validateConfiguration(JXPathContext provisionalConfigurationXpathContext){
		// With application registration enabled, the GENERALSERVICES and DCSERVICES brokers are
		// not required in the file, because _getEndpointDetails serves both names from the first
		// registered repository.
		boolean applicationRegistrationConfigured = isApplicationRegistrationConfigured(provisionalConfigurationXpathContext);
		
		if(!applicationRegistrationConfigured){
			//check we have configuration for general services connectivity
			validateBrokerConfiguration(provisionalConfigurationXpathContext, BrokerName.GENERALSERVICES);
			//and the same for DC services
			validateBrokerConfiguration(provisionalConfigurationXpathContext, BrokerName.DCSERVICES);
		}
		//now get all brokers from the configuration - we only need to verify the broker configuration
		//for endpoints with the type="broker".
		List<String> allBrokerNames = _getAllBrokerNames(provisionalConfigurationXpathContext);
		//now get all URNs from the configuration
		List<Urn> visibleRepositoryUrns = getLocallyConfiguredRepositoryUrns(provisionalConfigurationXpathContext);
		//go through each URN
		for (Urn visibleRepositoryUrn : visibleRepositoryUrns) {
			//get the URN details from the configuration file
			Map<String, String> repositoryUrnDetails = _getRepositoryUrnDetails(
					provisionalConfigurationXpathContext,visibleRepositoryUrn);
			//now go to the endpoint for that repository and verify it has a broker endpoint
			Map<String, String> endpointDetails = 
				_getEndpointDetails(provisionalConfigurationXpathContext,repositoryUrnDetails.get("endpoint"));
			//now switch the endpoint details on type
			if("broker".equals(endpointDetails.get("endpointType"))){
				//validate the broker configuration which this endpoint refers to
				if(allBrokerNames.contains(repositoryUrnDetails.get("endpoint"))){
					// A broker endpoint must appear in the broker-name list, and that list only
					// holds brokers that have at least one enabled mapping. A repository pointing
					// at a broker therefore passes only if that broker is listed.
					this.validateBrokerConfiguration(
							provisionalConfigurationXpathContext, new BrokerName(repositoryUrnDetails.get("endpoint")));
				}
				else{
					//cannot find any broker configuration for the endpoint name 
					throw new ConfigurationException(Reason.BROKER_CONFIGURATION_VALIDATION_ERROR, repositoryUrnDetails.get("endpoint"),repositoryUrnDetails.get("url"));
				}
			}
		}
		//return that we were successful
		return true;
	}

	/**
	 * Checks whether application registration is enabled in the configuration file, i.e. whether the
	 * use-tds-for-application-registration property has the value "true".
	 * 
	 * @return boolean if application registration is enabled.
	 */
	private boolean isApplicationRegistrationConfigured(JXPathContext provisionalConfigurationXpathContext) {
		try{
			//get the value set for use-tds for application registration within Festival.xml 
			String propertyValue = getValueFromConfigurationFile(provisionalConfigurationXpathContext,BooleanProperty.USE_TDS_FOR_APPLICATION_REGISTRATION.getDescriptor().getName());
			//determine if this has the value of true
			boolean enabled = "true".equals(propertyValue);
			// Only the exact text "true" enables registration. "TRUE", "yes" or an empty value all
			// count as disabled.
			return enabled;
		}catch(JXPathException jxpe){
			// A missing property element is treated the same as "false".
			return false;
		}
	}
	
	/**
	 * Validates broker configuration for a given {@link BrokerName}. If validation is successful,
	 * this method returns <code>true</code>, otherwise throws a {@link ConfigurationException}.
	 * 
	 * @param brokerNameInFestivalXml The broker name to validate.
	 * 
	 * @return boolean if no validation problems were found.
	 * 
	 * @throws {@link ConfigurationException} if any validation errors are encountered. This is to be captured and handled
	 *                                        by caller (Spring). 
	 */
	private boolean validateBrokerConfiguration(final JXPathContext provisionalConfigurationXpathContext, BrokerName brokerNameInFestivalXml){
		try{
			// The broker is matched by the text form of the BrokerName, placed inside single
			// quotes in the predicate.
			String brokerConfigPath = "f:configuration/f:lsc/f:endpoints/f:broker[@name='" + brokerNameInFestivalXml + "']/@url";
			String brokerUrl = (String)provisionalConfigurationXpathContext.getValue(brokerConfigPath);
			// A broker element without a url attribute and one with url="" are reported
			// separately, as a null detail and an empty detail, under the same reason.
			if(null==brokerUrl){
				throw new ConfigurationException(Reason.BROKER_CONFIGURATION_VALIDATION_ERROR,brokerNameInFestivalXml, null);				
			}
			if("".equals(brokerUrl)){
				throw new ConfigurationException(Reason.BROKER_CONFIGURATION_VALIDATION_ERROR,brokerNameInFestivalXml, "");
			}
		}catch(JXPathException e){
			// JXPath throws when the path matches nothing, which here means there is no broker
			// element with that name at all.
			throw new ConfigurationException(Reason.BROKER_CONFIGURATION_NOT_PRESENT,brokerNameInFestivalXml);
		}
		return true;
	}
	
	/**
	 * Resets the configuration to its default values. 
	 */
	@ManagedOperation
	public synchronized void resetConfigurationToDefault() {
		// JMX calls arrive on threads with no LogContext. This sets one so the logging below has a
		// context.
		setLoggingContextIfRequired();
		try{
			// Resetting every property and saving happen under one write lock, so readers never
			// see a partly reset configuration.
			this.getReadWriteLockManager().doOperationUnderWriteLock(new WriteLockOperation<Boolean>(){
				public Boolean doOperation() {
					PropertyEvaluation<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> evaluation = 
						new PropertyEvaluation<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>>(){
							@Override
							public void evaluate(Object value, List<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> buffer) {
								// Only enum constants that implement ConfigurationProperty are
								// touched. Other constants in the container enums are skipped.
								if(value instanceof ConfigurationProperty){
									ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>> configurationProperty = 
										(ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>)value;
									//if this is overiddable
									if(configurationProperty.getDescriptor().isOverridable()){
										//reset the configuration value to the default.
										configurationProperty.getDescriptor().reset();
									}
								}
							}
					}; 
					// A null buffer is fine here because this evaluation never uses it.
					evaluation.foreachProperty(null);
					//now save the configuration
					saveConfiguration();
					LogSystem.info(ConfigurationImpl.class,"Configuration subsystem successfully reset.");		
					return true;
				}});
		} catch(ConfigurationException e){
			e.printStackTrace();
			throw e;
		} catch(Throwable e){
			e.printStackTrace();
			throw new ConfigurationException(e);
		}
	}

	/**
	 * Saves the current in-memory configuration to the configuration file. After calling this method,
	 * the configuration file shall reflect the configuration seen from {@link #viewConfigurationAsXml()}.
	 * <p>
	 * All changes made in-memory will be configured system wide. 
	 */
	@ManagedOperation
	public synchronized void saveConfiguration() {
		setLoggingContextIfRequired();
		//write all property values to the configuration DOM, overriding any which have been changed from the default.
		try{
			this.getReadWriteLockManager().doOperationUnderWriteLock(new WriteLockOperation<Boolean>(){
				public Boolean doOperation() {
					// The in-memory values are merged into the live DOM first, and only that
					// merged DOM is written, so the file matches viewConfigurationAsXml.
					Document configurationDom = writeChangesToConfigurationDom();
					//now rewrite the festival.xml file on the file system.
					persistDomToXml(configurationDom);
					LogSystem.info(ConfigurationImpl.class,"Configuration subsystem successfully saved.");				
					return true;
				}});
		} catch(ConfigurationException e){
			throw e;
		} catch(Throwable e){
			throw new ConfigurationException(e);
		}
	}

	/**
	 * Persists the given configuration document to the configuration xml file. 
	 */
	private synchronized void persistDomToXml(Document document) {
		ConfigurationXmlUtils.writeDomToFileLocation(document, FESTIVAL_CONFIGURATION_FILE_LOCATION);
	}
	
	/**
	 * Sets the value of a {@link StringProperty}. After calling this method, {@link #viewConfigurationAsXml()} will return
	 * the property value, but not written back to the underlying xml configuration file until {@link #saveConfiguration()} is
	 * called. Any change is reflected system wide.
	 * 
	 * @param propertyKey The string which indicates the key of the {@link StringProperty}.
	 * @param provisionalValue The value of the {@link StringProperty}. An {@link IllegalArgumentException} is thrown if this
	 *                         value does not pass validation as set out by the validation logic for the {@link StringProperty} or
	 *                         {@link StringValue}.
	 */
	
	@ManagedOperation
	public void setStringProperty(String propertyKey, final String provisionalValue){
		setLoggingContextIfRequired();
		// Unknown keys are rejected before any lock is taken or any event is published.
		final StringProperty stringProperty = stringValueMap.get(propertyKey);
		if(null==stringProperty){
			throw new ConfigurationException(Reason.UNKNOWN_PROPERTY_KEY, propertyKey);
		}
		try{
		this.getReadWriteLockManager().doOperationUnderWriteLock(new WriteLockOperation<Boolean>(){
			public Boolean doOperation() {
				// Validation failures inside the lock are wrapped as ConfigurationException, and
				// in that case no ConfigurationEvent is published.
				_setStringProperty(stringProperty,provisionalValue);
				return true;
			}});
		} catch(ConfigurationException e){
			throw e;
		} catch(Throwable e){
			throw new ConfigurationException(e);
		}
		// Listeners are notified only after the write lock is released and the new value is in
		// place.
		applicationContext.publishEvent(new ConfigurationEvent(""));
	}
	
	/**
	 * Internal method to directly set the given {@link StringProperty}.
	 * @param stringProperty The {@link StringProperty} to set.
	 * @param provisionalValue The new override value.
	 */
	private void _setStringProperty(StringProperty stringProperty, String provisionalValue){
		synchronized(stringProperty){
			// The value is staged as provisional so validate() can check it. The override is set
			// only if validate() returns, so a rejected value never becomes the override.
			stringProperty.getDescriptor().setProvisionalValue(provisionalValue);
			stringProperty.validate();
			stringProperty.getDescriptor().setOverrideValue(provisionalValue);
		}
	}
	
	/**
	 * Sets the value of a {@link IntegerProperty}. After calling this method, {@link #viewConfigurationAsXml()} will return
	 * the property value, but not written back to the underlying xml configuration file until {@link #saveConfiguration()} is
	 * called. Any change is reflected system wide. 
	 * 
	 * @param propertyKey The string which indicates the key of the {@link IntegerProperty}.
	 * @param provisionalValue The value of the {@link IntegerProperty}. An {@link IllegalArgumentException} is thrown if this
	 *                         value does not pass validation as set out by the validation logic for the {@link IntegerProperty} or
	 *                         {@link IntegerProperty}.
	 */
	@ManagedOperation
	public void setIntegerProperty(String propertyKey, String provisionalValue){
		setLoggingContextIfRequired();
		final IntegerProperty integerProperty = integerValueMap.get(propertyKey);
		if(null==integerProperty){
			throw new ConfigurationException(Reason.UNKNOWN_PROPERTY_KEY, propertyKey);
		}
		try{
		this.getReadWriteLockManager().doOperationUnderWriteLock(new WriteLockOperation<Boolean>(){
			public Boolean doOperation() {
				// Text that is not an int, for example "12a" or an empty string, raises
				// NumberFormatException. That is rewrapped as ConfigurationException by the catch
				// below.
				_setIntegerProperty(integerProperty, Integer.parseInt(provisionalValue));
				return true;
			}});
		} catch(ConfigurationException e){
			throw e;
		} catch(Throwable e){
			throw new ConfigurationException(e);
		}
		applicationContext.publishEvent(new ConfigurationEvent(""));
	}
	
	/**
	 * Internal method to directly set the given {@link IntegerProperty}.
	 * @param integerProperty The {@link IntegerProperty} to set.
	 * @param provisionalValue The new override value.
	 */
	private void _setIntegerProperty(IntegerProperty integerProperty, int provisionalValue){
		synchronized(integerProperty){
			integerProperty.getDescriptor().setProvisionalValue(provisionalValue);
			integerProperty.validate();
			integerProperty.getDescriptor().setOverrideValue(provisionalValue);
		}
	}
	
	/**
	 * Sets the value of a {@link LongProperty}. After calling this method, {@link #viewConfigurationAsXml()} will return
	 * the property value, but not written back to the underlying xml configuration file until {@link #saveConfiguration()} is
	 * called. Any change is reflected system wide. 
	 * 
	 * @param propertyKey The string which indicates the key of the {@link LongProperty}.
	 * @param provisionalValue The value of the {@link LongProperty}. An {@link IllegalArgumentException} is thrown if this
	 *                         value does not pass validation as set out by the validation logic for the {@link LongProperty} or
	 *                         {@link LongProperty}.
	 */
	@ManagedOperation
	public void setLongProperty(String propertyKey, String provisionalValue){
		setLoggingContextIfRequired();
		final LongProperty longProperty = longValueMap.get(propertyKey);
		if(null==longProperty){
			throw new ConfigurationException(Reason.UNKNOWN_PROPERTY_KEY, propertyKey);
		}
		try{
		this.getReadWriteLockManager().doOperationUnderWriteLock(new WriteLockOperation<Boolean>(){
			public Boolean doOperation() {
				// Parsed as long, so "9000000000" is accepted here while it would overflow an int.
				_setLongProperty(longProperty, Long.parseLong(provisionalValue));
				return true;
			}});
		} catch(ConfigurationException e){
			throw e;
		} catch(Throwable e){
			throw new ConfigurationException(e);
		}
		applicationContext.publishEvent(new ConfigurationEvent(""));
	}
	
	/**
	 * Internal method to directly set the given {@link LongProperty}.
	 * @param longProperty The {@link LongProperty} to set.
	 * @param provisionalValue The new override value.
	 */
	private void _setLongProperty(LongProperty longProperty, long provisionalValue){
		synchronized(longProperty){
			longProperty.getDescriptor().setProvisionalValue(provisionalValue);
			longProperty.validate();
			longProperty.getDescriptor().setOverrideValue(provisionalValue);
		}
	}

	/**
	 * Sets the value of a {@link BooleanProperty}. After calling this method, {@link #viewConfigurationAsXml()} will return
	 * the property value, but not written back to the underlying xml configuration file until {@link #saveConfiguration()} is
	 * called. Any change is reflected system wide.
	 * 
	 * @param propertyKey The string which indicates the key of the {@link BooleanProperty}.
	 * @param provisionalValue The value of the {@link BooleanProperty}. An {@link IllegalArgumentException} is thrown if this
	 *                         value is neither "true" nor "false".
	 */
	@ManagedOperation
	public void setBooleanProperty(String propertyKey, String provisionalValue){
		setLoggingContextIfRequired();
		// The value is checked before the key lookup, so a bad value is reported even for an
		// unknown key. Only the exact lower-case "true" and "false" are accepted, although
		// Boolean.parseBoolean would take any casing.
		if(!"true".equals(provisionalValue) && !"false".equals(provisionalValue)){
			throw new IllegalArgumentException("Values for boolean properties can only be 'true' or 'false'.");
		}
		final BooleanProperty booleanProperty = booleanValueMap.get(propertyKey);
		if(null==booleanProperty){
			throw new ConfigurationException(Reason.UNKNOWN_PROPERTY_KEY, propertyKey);
		}
		try{
		this.getReadWriteLockManager().doOperationUnderWriteLock(new WriteLockOperation<Boolean>(){
			public Boolean doOperation() {
				_setBooleanProperty(booleanProperty, Boolean.parseBoolean(provisionalValue));
				return true;
			}});
		} catch(ConfigurationException e){
			throw e;
		} catch(Throwable e){
			throw new ConfigurationException(e);
		}
		applicationContext.publishEvent(new ConfigurationEvent(""));
	}

	/**
	 * Internal method to directly set the given {@link BooleanProperty}.
	 * @param booleanProperty The {@link BooleanProperty} to set.
	 * @param provisionalValue The new override value.
	 */
	private void _setBooleanProperty(BooleanProperty booleanProperty, boolean provisionalValue){
		synchronized(booleanProperty){
			booleanProperty.getDescriptor().setProvisionalValue(provisionalValue);
			booleanProperty.validate();
			booleanProperty.getDescriptor().setOverrideValue(provisionalValue);
		}
	}

	/**
	 * Gets the string value of the given {@link StringProperty}.
	 * 
	 * It simply returns the current value, or any default value if no override has been 
	 * specified in any configuration file. - there is no need to synchronise on the given stringProperty instance here - 
	 * we are assuming atomicity of property values.
	 *  
	 * @param stringProperty The {@link StringProperty} to fetch.
	 * @return The current value.
	 */
	public String getStringProperty(StringProperty stringProperty){
		// Returns the override when one is set, and otherwise the default. It may be null for
		// string properties that have no default.
		return (String)stringProperty.getDescriptor().getPropertyValue();
	}
	
	/**
	 * Gets the boolean value of the given {@link BooleanProperty}.
	 * 
	 * It simply returns the current value, or any default value if no override has been 
	 * specified in any configuration file. - there is no need to synchronise on the given booleanProperty instance here - 
	 * we are assuming atomicity of property values.
	 *  
	 * @param booleanProperty The {@link BooleanProperty} to fetch.
	 * @return The current value.
	 */
	public boolean getBooleanProperty(BooleanProperty booleanProperty){
		// Unboxing: this throws if the descriptor yields null for a boolean property. The same
		// applies to the int and long getters below.
		return (Boolean)booleanProperty.getDescriptor().getPropertyValue();
	}
	
	/**
	 * Gets the int value of the given {@link IntegerProperty}.
	 * 
	 * It simply returns the current value, or any default value if no override has been 
	 * specified in any configuration file. - there is no need to synchronise on the given integerProperty instance here - 
	 * we are assuming atomicity of property values.
	 *  
	 * @param integerProperty The {@link IntegerProperty} to fetch.
	 * @return The current value.
	 */
	public int getIntegerProperty(IntegerProperty integerProperty){
		return (Integer)integerProperty.getDescriptor().getPropertyValue();
	}
	
	/**
	 * Gets the long value of the given {@link LongProperty}.
	 * 
	 * It simply returns the current value, or any default value if no override has been 
	 * specified in any configuration file. - there is no need to synchronise on the given longProperty instance here - 
	 * we are assuming atomicity of property values.
	 *  
	 * @param longProperty The {@link LongProperty} to fetch.
	 * @return The current value.
	 */
	public long getLongProperty(LongProperty longProperty){
		return (Long)longProperty.getDescriptor().getPropertyValue();
	}
	
	/**
	 * Provides a template for evaluating all {@link ConfigurationProperty} which are sub-enums of {@link ConfigurationDefinition}.
	 */
	private static abstract class PropertyEvaluation<E>{
		/**
		 * Evaluates the given object representation of a {@link ConfigurationProperty}.
		 */
		public abstract void evaluate(Object value, List<E> buffer);
		/**
		 * Evaluates every constant of each property definition container enum of {@link ConfigurationDefinition}.
		 */
		public void foreachProperty(List<E> buffer){
			// Only public member classes of ConfigurationDefinition are seen. A property container
			// must be public, carry @ConfigurationPropertyDefinitionContainer, and be an enum for
			// its constants to be visited.
			Class<?> [] classes = ConfigurationDefinition.class.getClasses();
			for (Class<?> _class : classes) {
				if(null!=_class.getAnnotation(ConfigurationPropertyDefinitionContainer.class)){
					Object[] values = _class.getEnumConstants();
					for (Object value : values) {
						this.evaluate(value, buffer);
					}
				}
			}
		}
	}
	
	/**
	 * Gets all {@link ConfigurationProperty} which can be overridden via Festival.xml
	 * 
	 * @return All overridable {@link ConfigurationProperty} which can be overridden via Festival.xml
	 */
	public List<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> viewOverridableProperties(){
		final List<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> overridableProperties = 
			new ArrayList<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>>();
		new PropertyEvaluation<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>>(){
			@Override
			public void evaluate(Object value, List<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> buffer) {
				if(value instanceof ConfigurationProperty){
					ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>> configurationProperty = 
						(ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>)value;
					// Non-overridable properties are left out, matching what doConfiguration is
					// allowed to set from the file.
					if(configurationProperty.getDescriptor().isOverridable()){
						buffer.add(configurationProperty);
					}
				}
			}
		}.foreachProperty(overridableProperties);
		return overridableProperties;
	}
	
	/**
	 * Gets all {@link ConfigurationProperty} which currently defined.
	 * 
	 * @return All {@link ConfigurationProperty} which currently defined.
	 */
	public List<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> viewAllProperties(){
		final List<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> overridableProperties 
			= new ArrayList<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>>();
		new PropertyEvaluation<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>>(){
			@Override
			public void evaluate(Object value, List<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> buffer) {
				if(value instanceof ConfigurationProperty){
					ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>> configurationProperty = 
						(ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>)value;
					buffer.add(configurationProperty);
				}
			}
		}.foreachProperty(overridableProperties);
		return overridableProperties;
	}

	/**
	 * Carry out the configuration of all {@link ConfigurationDefinition} which have been registered on the given
	 * {@link JXPathContext}.
	 * 
	 * @param xpathContext The xpath context containing for each {@link ConfigurationProperty} an XPath expression
	 * mapping to a key=/configuration/lsc/properties/property/@name attribute, with value attribute being value
	 * @throws ConfigurationException if there is any problem with any supported {@link ConfigurationProperty} does
	 * not match its expected type as defined by the {@link ConfigurationProperty} definition.
	 */
	private synchronized void doConfiguration(final JXPathContext xpathContext){
		// This applies file values to the shared property descriptors as each property is visited.
		// A failure part way through leaves the properties visited earlier already updated.
		PropertyEvaluation<String> evaluation = new PropertyEvaluation<String>(){
			@Override
			public void evaluate(Object value, List<String> buffer) {
				//determine whether this property is configurable
				ConfigurationProperty<?> configurationProperty = (ConfigurationProperty<?>)value;
				ConfigurationPropertyDescriptor<?> property = (ConfigurationPropertyDescriptor<?>)configurationProperty.getDescriptor();
				if(property.isOverridable()){
					try{
						// A property with no entry in the file makes JXPath throw. That exception
						// is caught below, and the property keeps whatever value it had.
						String overrideValue = getValueFromConfigurationFile(xpathContext, property.getName());
						try{
							if(value instanceof StringProperty){
								_setStringProperty((StringProperty)value,overrideValue);
							}
							else if(value instanceof IntegerProperty){
								// Errors from _setIntegerProperty and validate() are turned into
								// CONFIGURATION_TYPE_ERROR naming the bad value and the property.
								_setIntegerProperty((IntegerProperty)value,Integer.parseInt(overrideValue));
							}
							else if(value instanceof LongProperty){
								_setLongProperty((LongProperty)value,Long.parseLong(overrideValue));
							}
							else if(value instanceof BooleanProperty){
								// Boolean.valueOf would quietly turn any other text, such as
								// "yes", into false, so anything but the two exact words is
								// rejected.
								if(!"true".equals(overrideValue) && !"false".equals(overrideValue)){
									throw new ConfigurationException(Reason.CONFIGURATION_TYPE_ERROR,overrideValue, property.getClass(), property.getName());
								}
								_setBooleanProperty((BooleanProperty)value,Boolean.valueOf(overrideValue));
							}
						}catch(NumberFormatException e){
							throw new ConfigurationException(Reason.CONFIGURATION_TYPE_ERROR,e,overrideValue, property.getClass(), property.getName());
						}catch(ClassCastException e){
							throw new ConfigurationException(Reason.CONFIGURATION_TYPE_ERROR,e,overrideValue, property.getClass(), property.getName());
						}catch(ConfigurationException c){
							throw c;
						}catch(Exception e){
							throw new ConfigurationException(Reason.UNEXPECTED_EXCEPTION,e);
						}
					}catch(JXPathException e){
						//carry on - this just means that the configuration for a property was not matched.
					}	
				}
			}
		};
		evaluation.foreachProperty(null);
	}
	
	/**
	 * Returns any configuration which was loaded from the configuration file.
	 * Note that this is called only for {@link ConfigurationProperty} which are overridable - otherwise
	 * we could encounter an exception. 
	 * @param jXpathContext The xpath context.
	 * @param propertyKey The persistent source key to fetch the value from.
	 * @return The value of the persisted property.
	 * @throws JXPathException if no value is configured for the property.
	 */
	private String getValueFromConfigurationFile(JXPathContext jXpathContext, String propertyKey){
		// The property name is quoted as an XPath string literal inside single quotes.
		String valuePath = "f:configuration/f:lsc/f:properties/f:property[@name='" + propertyKey + "']/@value";
		return (String)jXpathContext.getValue(valuePath);
	}

	
	/**
	 * Returns the current state of the configuration. 
	 * <em>Note:</em> you must take care to preserve the {@code xmlns=http://www.torlavex.com/festival/1.0} header present in
	 * all configuration files.
	 * 
	 * @return The configuration as it is defined in memory. 
	 */
	@ManagedOperation
	public synchronized String viewConfigurationAsXml() {
		setLoggingContextIfRequired();
		// Writes in-memory changes into the live DOM. As a side effect, after viewing, that DOM
		// already contains those changes even before they are saved.
		Document configurationDom = writeChangesToConfigurationDom();
		return ConfigurationXmlUtils.getDomAsString(configurationDom);
	}

	private Document writeChangesToConfigurationDom() {
		//Note: we can acquire the ContextBean of the configurationXpathContext, since we write only in-memory configurations.
		Document configurationDom = (Document)this.configurationXpathContext.getContextBean();
		return writeChangesToConfigurationDom(configurationDom);
	}
	
	/**
	 * Writes any in-memory changes into the {@link Document} representaiton of the configuration file.
	 * @param configurationDom The document object representation of the configuration file.
	 * @return The passed-in configuration DOM containing in-memory updates.
	 */
	private Document writeChangesToConfigurationDom(final Document configurationDom) {
		// The paths below are evaluated on the passed-in DOM, which need not be the installed one.
		final JXPathContext configurationXpathContext = JXPathContext.newContext(configurationDom);
		configurationXpathContext.registerNamespace("f","http://www.torlavex.com/festival/1.0");
		PropertyEvaluation<String> evaluation = new PropertyEvaluation<String>(){
			@Override
			public void evaluate(Object value, List<String> buffer) {
				//determine whether this property is configurable
				ConfigurationProperty<?> configurationProperty = (ConfigurationProperty<?>)value;
				ConfigurationPropertyDescriptor<?> property = (ConfigurationPropertyDescriptor<?>)configurationProperty.getDescriptor();
				//clarification: OverrideValues need worrying about here. Their semantics mean that their value will be set as two
				//different things: the property value, or a non-persistent value. The test shall be whether the property value 
				//equals the default value.
				if(property.isOverridable()){
					try{
						boolean overiddenProperty = false;
						if(value instanceof StringProperty){
							//special case for string properties - since the values can be null, compare with equals
							//(a set value overrides a null default).
							if(property.getPropertyValue()!=null && !property.getPropertyValue().equals(property.getDefaultValue())){
								overiddenProperty = true;
							}
						}else{
							if(property.getPropertyValue()!=property.getDefaultValue()){
								overiddenProperty = true;
							}
						}
						// The property is back at its default and has no non-persistent value, so
						// any entry left in the file is removed and the file falls back to the
						// default.
						if(!overiddenProperty && null==property.getNonPersistentValue()){
							//check whether we need to remove a persisted configuration which is present for this property
							String propertyPath = "f:configuration/f:lsc/f:properties/f:property[@name='" + property.getName() + "']/@value";
							try{
								Pointer pointer = configurationXpathContext.getPointer(propertyPath);
								if(null!=pointer){
									configurationXpathContext.removePath(
											"f:configuration/f:lsc/f:properties/f:property[@name='" + property.getName() + "']");
									LogSystem.info(getClass(), "Removed persistent configuration property: {0}", property.getName());
								}
							}catch(JXPathException e){
								//no value found
							}
						}else if(null!=property.getPropertyValue() && null==property.getNonPersistentValue()){
							//determine whether a persistent configuration exists for this property, and override it.
							//setValue throws an exception if any element does not exist as specified in the path.
							String finalValue = property.getPropertyValue().toString();
							buffer.add(finalValue);
							try{
								String propertyPath = "f:configuration/f:lsc/f:properties/f:property[@name='" + property.getName() + "']/@value";
								// setValue throws when the property element does not exist yet,
								// and that falls through to creating a new element below.
								configurationXpathContext.setValue(propertyPath, finalValue);
								LogSystem.info(getClass(), "Persisted configuration property: {0}", property.getName());
							}catch(JXPathException e){
								//we could not override file configuration because none existed there,
								//so create a new entry under the properties element.
									String propertiesPath = "f:configuration/f:lsc/f:properties";
									//retrieve the pointer to the node under which the new property is stored
									DOMNodePointer domPointer = (DOMNodePointer)configurationXpathContext.getPointer(propertiesPath);
									Node parentNode = (Node)domPointer.getImmediateNode();
									//create the property element and store the value and property name within it and append it to the parent node.
									Element el = configurationDom.createElementNS("http://www.torlavex.com/festival/1.0", "f:property");
									el.setAttribute("name", property.getName());
									el.setAttribute("value",finalValue);
									parentNode.appendChild(el);
									LogSystem.info(getClass(), "Persisted configuration property: {0}", property.getName());
								}
							}
						
					}catch(ConfigurationException c){
						throw c;
						
					}catch(Exception e){
						throw new ConfigurationException(Reason.UNEXPECTED_EXCEPTION,e);
					}
				}
			}
		};
		// The buffer gathers the written values but is not returned.
		evaluation.foreachProperty(new ArrayList<String>());
		return configurationDom;
	}
	
	/**
	 * Loads the XML configuration again and reflects all configuration update across the system. This implementation
	 * reloads the whole configuration, including any log4j configuration. The notable point is that the invocation of
	 * <code>viewConfigurationAsXml</code> after this method will not report any in-memory configuration created by calls to 
	 * {@link #setStringProperty(String, String)}.
	 */
	@ManagedOperation(description = "Reload the XML configuration.")
	public synchronized void reloadConfiguration() {
		setLoggingContextIfRequired();
		// Parses the file again and replaces the installed context. Values set in memory but not
		// saved are lost, unless they were written into the file before this call.
		initialiseConfiguration();
		LogSystem.info(ConfigurationImpl.class,"Configuration reloaded.");
		// log4j is reloaded after the main configuration, and registration after that, so the
		// published event sees both.
		this.log4JConfiguration = loadLog4jConfiguration();
		updateApplicationRegistration();
		applicationContext.publishEvent(new InitialConfigurationEvent("Configuration reloaded"));
	}
	
	/**
	 * Displays all configuration properties with their keys, types, descriptions and values.
	 */
	@ManagedOperation(description = "View System properties.")
	public synchronized String viewSystemProperties() {
		setLoggingContextIfRequired();
		StringBuffer stringBuffer = new StringBuffer();
		Formatter formatter = new Formatter(stringBuffer);
		List<ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> allProperties = 
			viewAllProperties();
		for (ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>> property : allProperties) {
			// Every property is an enum constant, so the cast to Enum is what gives the constant
			// name.
			formatter.format("name: %s %n",((Enum<?>)property).name());
			formatter.format("key: %s %n",property.getDescriptor().getName());
			formatter.format("type: %s %n",property.getClass().getSimpleName());
			formatter.format("description: %s %n", property.getDescriptor().getDescription());
			formatter.format("defaultValue: %s %n", property.getDescriptor().getDefaultValue());
			formatter.format("overriddenValue: %s %n", null==property.getDescriptor().getOverrideValue()?"(not set)":property.getDescriptor().getOverrideValue());
			ConfigurationPropertyDescriptor<?> configurationPropertyDescriptor = property.getDescriptor();
			// Only numeric descriptors carry a range, so min and max lines appear only for those
			// properties.
			if(configurationPropertyDescriptor instanceof NumberConfigurationPropertyDescriptor){
				NumberConfigurationPropertyDescriptor<?> numberConfigurationPropertyDescriptor = 
					(NumberConfigurationPropertyDescriptor<?>)configurationPropertyDescriptor;
				formatter.format("min: %s %n", numberConfigurationPropertyDescriptor.getMinValue());
				formatter.format("max: %s %n", numberConfigurationPropertyDescriptor.getMaxValue());
			}
			formatter.format("%n");
		}
		return stringBuffer.toString();
	}

	/**
	 * Returns the broker endpoint details for a broker endpoint name.
	 * 
	 * @param brokerName The broker endpoint name to resolve.
	 * @return A map consisting of the endpoint details.
	 * 
	 * @throws ConfigurationException if no endpoint details could be found.
	 */
	public Map<String, String> getEndpointDetails(BrokerName brokerName){
		Map<String,String> endpointDetails = _getEndpointDetails(configurationXpathContext,brokerName.name());
		return endpointDetails;
	}
	
	/**
	 * Provides access to the endpoint elements in the configuration file.
	 * 
	 * @param endpointName The endpoint name to resolve.
	 * @return A map consisting of the endpoint details.
	 * 
	 * @throws ConfigurationException if no endpoint details could be found.
	 */
	@ManagedOperation(description = "Display the broker configuration.")
	public Map<String, String> getEndpointDetails(String endpointName){
		setLoggingContextIfRequired();
		return _getEndpointDetails(configurationXpathContext,endpointName);
	}

	/**
	 * Provides access to the endpoint details.
	 * <p />
	 * Further, if the end point corresponds to the broker of a registered repository, the endpoint details
	 * are taken from the registered repository information.
	 * 
	 * @param _configurationXpathContext The provided xpath context.
	 * @param endpointName The name of the endpoint for which you want the endpoint details. 
	 * @return A map consisting of the endpoint details.
	 */
	private Map<String, String> _getEndpointDetails(JXPathContext _configurationXpathContext, String endpointName) {
		//do we have a registered endpoint name for broker connectivity?
		if(registeredRepositories.size() > 0 && 
		   (BrokerName.DCSERVICES.name().equals(endpointName) ||
		   BrokerName.GENERALSERVICES.name().equals(endpointName))){
			//always use the first broker
			BrokerInfo broker = registeredRepositories.get(0).getBroker();
			// Whenever any repository is registered, the first one's broker answers for both
			// GENERALSERVICES and DCSERVICES. Matching endpoint elements in the file are then
			// ignored.
			Map<String, String> endpointDetails = new HashMap<String, String>();
			endpointDetails.put("url",broker.getUrl());
			endpointDetails.put("username",broker.getUsername());
			endpointDetails.put("password",broker.getPassword());
			endpointDetails.put("endpointType","broker");
			return endpointDetails;
		}
		
		// Registered brokers take precedence over endpoints of the same name in the file.
		for (RepositoryInfo repository : registeredRepositories) {
			//get the broker from the repository
			BrokerInfo endpoint = repository.getBroker();
			if(endpoint.getName().name().equals(endpointName)){
				//we have found the registered broker endpoint - return it.
				Map<String, String> endpointDetails = new HashMap<String, String>();
				endpointDetails.put("url",endpoint.getUrl());
				endpointDetails.put("username",endpoint.getUsername());
				endpointDetails.put("password",endpoint.getPassword());
				endpointDetails.put("endpointType","broker");
				return endpointDetails;
			}
		}
		
		// Matches an element of any type under endpoints with this name, not just brokers. Its
		// element name decides endpointType.
		String path = "f:configuration/f:lsc/f:endpoints/descendant-or-self::node()[@name='" + endpointName + "']";
		Pointer pointer = _configurationXpathContext.getPointer(path);
		Node node = (Node) pointer.getNode();
		if(null==node){
			//cannot proceed - throw an exception to indicate endpoint not found
			throw new ConfigurationException(Reason.ENDPOINT_NOT_FOUND_VALIDATATION_ERROR,null,new Object[]{endpointName});
		}
		NamedNodeMap nodeMap = node.getAttributes();
		Map<String, String> endpointDetails = new HashMap<String, String>();
		// The endpoint element must have url, username and password attributes, otherwise
		// getNamedItem returns null here.
		endpointDetails.put("url", nodeMap.getNamedItem("url").getNodeValue());
		endpointDetails.put("username", nodeMap.getNamedItem("username").getNodeValue());
		endpointDetails.put("password", nodeMap.getNamedItem("password").getNodeValue());
		// For example "f:broker" splits into ["f", "broker"], giving endpointType "broker", which
		// is the value validateConfiguration tests for.
		String [] nodenameAtoms = node.getNodeName().split(":");
		assert nodenameAtoms[0].equals("f"):"Configuration XML schema violation";
		endpointDetails.put("endpointType", nodenameAtoms[1]);
		return endpointDetails;
	}
	
	/**
	 * Provides access to repository mappings configuration for each repository URN.
	 * 
	 * @param endpointName  The endpoint name to resolve.
	 * @return The repository mapping configuration details for the mapped repository.
   */
	public List<Map<String, String>> getRepositoryDetailsForEndpointName(String endpointName){
		return getRepositoryDetailsForEndpointName(configurationXpathContext,endpointName);
	}
	
	/**
	 * Provides access to repository mappings configuration for each repository URN.
	 * 
	 * @param configurationXpathContext
	 * @param endpointName  The endpoint name to resolve.
	 * @return The repository mapping configuration details for the mapped repository.
   */
	private List<Map<String, String>> getRepositoryDetailsForEndpointName(JXPathContext configurationXpathContext,String endpointName ) {
		List<Map<String, String>> repositoriesMappedToEndpoint = new ArrayList<Map<String, String>>();
		// Registered repositories always count as enabled.
		for (RepositoryInfo repository : registeredRepositories) {
			//check to see if the endpointName matches the current repository's broker name
				if(repository.getBroker().getName().name().equals(endpointName)){
					// we have found the registered broker endpoint - get the repository details
					Map<String,String> repositoryDetails = new HashMap<String,String>();
					repositoryDetails.put("repositoryUrn", repository.getUrn().toUrnString());
					repositoryDetails.put("enabled", "true");
					repositoryDetails.put("name", repository.getName());
					repositoriesMappedToEndpoint.add(repositoryDetails);
				}
		}
		// Mappings are matched on their endpoint attribute, and only those marked enabled="true"
		// are returned.
		String urnPath = "f:configuration/f:lsc/f:mappings/f:repository-mapping[@endpoint='" + endpointName + "']";
		try{
			Iterator<Pointer> pointers = configurationXpathContext.iteratePointers(urnPath);
			while(pointers.hasNext()){
				Map<String,String> repositoryDetails = new HashMap<String,String>();
				Pointer pointer = pointers.next();
				Node node = (Node) pointer.getNode();
				//adding repository details to repositories map
				NamedNodeMap nodeMap = node.getAttributes();
				String respositoryEnabled = nodeMap.getNamedItem("enabled").getNodeValue();
				if ("true".equals(respositoryEnabled)){
					repositoryDetails.put("repositoryUrn", nodeMap.getNamedItem("repositoryUrn").getNodeValue());
					repositoryDetails.put("enabled", respositoryEnabled);
					repositoryDetails.put("name", nodeMap.getNamedItem("name").getNodeValue());
					repositoriesMappedToEndpoint.add(repositoryDetails);
				}	
			}
		} catch (RuntimeException e) {
			throw new ConfigurationException(Reason.UNEXPECTED_EXCEPTION, e);
		}
		return repositoriesMappedToEndpoint;
	}	

	/**
	 * Display the names of all brokers configured on this instance.
	 * 
	 * @return All broker service names configured on this instance.
	 */
	@ManagedOperation(description = "Display the names of all brokers configured on this instance.")
	public List<String> getAllBrokerNames(){
		setLoggingContextIfRequired();
		return _getAllBrokerNames(configurationXpathContext);
	}
	
	/**
	 * An internal method which obtains all available broker names. Note that brokers from the configuration file are only
	 * listed if they have a repository marked "enabled".
	 * 
	 * @param _configurationXpathContext The provided xpath context.
	 * @return A list of broker names.
	 */
	private List<String> _getAllBrokerNames(JXPathContext _configurationXpathContext) {
		String path = "f:configuration/f:lsc/f:endpoints/descendant-or-self::node()";
		Iterator<Pointer> pointers = _configurationXpathContext.iteratePointers(path);
		List<String> brokerNames = new ArrayList<String>();
		while(pointers.hasNext()){
			Pointer pointer = pointers.next();
			Node node = (Node) pointer.getNode();
			NamedNodeMap nodeMap = node.getAttributes();
			if("f:broker".equals(node.getNodeName())){
				//derive the broker name and add it to the list only if it has an enabled repository attached
				String brokerName = nodeMap.getNamedItem("name").getNodeValue();
				// A broker defined in the file is listed only if at least one enabled mapping
				// refers to it. Brokers with no repositories are left out.
				List<Map<String, String>> repositories = getRepositoryDetailsForEndpointName(_configurationXpathContext,brokerName);
				if(repositories.size() > 0){
					brokerNames.add(nodeMap.getNamedItem("name").getNodeValue());
				}
			}
		}
		//for all registered repositories, add all broker names
		for (RepositoryInfo repository : registeredRepositories) {
			brokerNames.add(repository.getBroker().getName().name());
		}
		//if anything was registered at all, the broker names list should not be empty
		//in this case, add on the GS and DCs broker name values so they resolve to ERS configuration.
		if(!brokerNames.isEmpty()){
			brokerNames.add(BrokerName.DCSERVICES.name());
			brokerNames.add(BrokerName.GENERALSERVICES.name());
		}
		return brokerNames;
	}
	
	/**
	 * provides access to the repositoryMapping urn details, including name, databaseID
	 * and mapped endpoint name.
	 * 
	 * @param urn The repository to fetch the URN details.
	 * @return A map of URN details.
	 */
	public Map<String, String> getRepositoryUrnDetails(Urn urn){
		return _getRepositoryUrnDetails(configurationXpathContext,urn);
	}
	
	/**
	 * provides access to the repositoryMapping urn details, including name, databaseID
	 * and mapped endpoint name.
	 * 
	 * @param _configurationXpathContext The provided xpath context.
	 * @param urn The repository to fetch the URN details.
	 * @return A map of URN details.
	 */
	private Map<String, String> _getRepositoryUrnDetails(JXPathContext _configurationXpathContext, Urn urn) {
		Map<String, String> urlDetails = new HashMap<String, String>();
		
		//check to see if ERS endpoint details
		for (RepositoryInfo repository : registeredRepositories) {
			if(repository.getUrn().equals(urn)){
				urlDetails.put("name", repository.getName());
				urlDetails.put("endpoint", repository.getBroker().getName().name());
				urlDetails.put("databaseID", repository.getDatabaseId());
				return urlDetails;
			}
		}

		String urnPath = "f:configuration/f:lsc/f:mappings/f:repository-mapping[@repositoryUrn='" + urn.toUrnString() + "']";
		try{
			Pointer pointer = _configurationXpathContext.getPointer(urnPath);
			Node node = (Node) pointer.getNode();
			NamedNodeMap nodeMap = node.getAttributes();
			urlDetails.put("name", nodeMap.getNamedItem("name").getNodeValue() );
			urlDetails.put("endpoint", nodeMap.getNamedItem("endpoint").getNodeValue() );
			// The URN's repository id must have exactly two parts separated by '-', otherwise this
			// throws INVALID_REPOSITORY_CONFIGURATION.
			String databaseId = deriveDatabaseId(urn);
			urlDetails.put("databaseID", databaseId );
		} catch (RuntimeException e) {
			throw new ConfigurationException(Reason.UNEXPECTED_EXCEPTION, e);
		}		
		return urlDetails;
	}
	
	/**
	 * Determine which repositories are intended to be utilised by this instance.
	 * 
	 * @return All visible repositories for this instance.
	 */
	@ManagedOperation(description = "View the raw XML configuration.")
	public List<Urn> visibleRepositoryUrns() {
		setLoggingContextIfRequired();
		return _visibleRepositoryUrns(configurationXpathContext);
	}
	
	/**
	 * Determine which repositories are intended to be utilised by this instance.
	 * 
	 * @param _configurationXpathContext The provided xpath context.
	 * @return All visible repositories for this instance.
	 */
	private List<Urn> _visibleRepositoryUrns(JXPathContext _configurationXpathContext){
		//first retrieve URNs which have been explicitly white-listed in config.
		List<Urn> visibleUrns = getLocallyConfiguredRepositoryUrns(_configurationXpathContext);
		//second, add any registeredURNs
		for (RepositoryInfo repository : registeredRepositories) {
			// getLocallyConfiguredRepositoryUrns always returns a new list, so adding to it
			// changes no shared state. A URN that is both in the file and registered appears
			// twice.
			visibleUrns.add(repository.getUrn());
		}
		return visibleUrns;
	}

	/**
	 * Returns the configured URNs which are:
	 * 1) found in the configuration file
	 * 2) have the enabled="true" property
	 * @param _configurationXpathContext
	 * @return local repositories with enabled=true in the configuration file
	 */
	private List<Urn> getLocallyConfiguredRepositoryUrns(JXPathContext _configurationXpathContext){
		List<Urn> configuredUrns = new ArrayList<Urn>();
		String visibleUrnPath = "f:configuration/f:lsc/f:mappings/f:repository-mapping";
		//Note: if none found, the pointer iterator will be empty, but no exception will be thrown.
		Iterator<Pointer> homeAddresses = _configurationXpathContext.iteratePointers(visibleUrnPath);
 		while(homeAddresses.hasNext()){
			Pointer pointer = homeAddresses.next();
			Node node = (Node) pointer.getNode();
			// The path can yield non-element nodes, which are skipped.
			if(node.getNodeType()!=Node.ELEMENT_NODE){
				continue;
			}
			Element repMapElement = (Element)node;
			String enabled = repMapElement.getAttribute("enabled");
			// Only mappings with exactly enabled="true" are visible. A missing attribute reads as
			// "" and is skipped.
			if(!"true".equals(enabled)){
				continue;
			}
			String repositoryUrn = repMapElement.getAttribute("repositoryUrn");
			// An enabled mapping without a repositoryUrn is ignored rather than reported.
			if(repositoryUrn.length()>0){
				configuredUrns.add(new TorlavexUrn(repositoryUrn));
			}
		}
		return configuredUrns;
	}

	/**
	 * Reloads the Log4j configuration from {@link #LOG4J_CONFIGURATION_FILE} and publishes it to the system.
	 */
	@ManagedOperation(description = "Reload the logging configuration.")
	public synchronized void reloadLoggingConfiguration() {
		setLoggingContextIfRequired();
		this.log4JConfiguration = loadLog4jConfiguration();
		applicationContext.publishEvent(new InitialConfigurationEvent(""));
	}
	
	/**
	 * Guarantees logging by ensuring that a request-scoped {@link LogContext} has been set for the calling thread.
	 */
	private void setLoggingContextIfRequired(){
		LogContext logContext = PublicContextHolder.getLogContext();
		// Threads without a context, such as JMX threads, get a DEBUG-level context so the
		// management operations below are logged.
		if(null == logContext){
			LogContext.Level requestScopedLevel = LogContext.Level.DEBUG;
			logContext = new LogContext("ManagementRuntime","TomcatRuntime",requestScopedLevel);
			PublicContextHolder.setLogContext(logContext);
		}
	}
	
	/**
	 * Returns a defensively copied {@link Document} which represents the log4j configuration.
	 * 
	 * @return a {@link Document} representation of the log4j configuration, loaded on first use.
	 */
	public synchronized Document getLog4JConfiguration(){
		// The log4j document is loaded on first use under this object's monitor.
		if(null==log4JConfiguration){
			log4JConfiguration = loadLog4jConfiguration();			
		}
		// we must copy the dom since we do not want outsiders changing internal state
		return (Document)log4JConfiguration.cloneNode(true);
	}
	
	/**
	 * Sets the Spring application context.
	 */
	public void setApplicationContext(ApplicationContext _applicationContext) {
		applicationContext = _applicationContext;	
	}

	/**
	 * Injects the {@link ApplicationRegistrationManager} to support application registration
	 * if configured. 
	 * 
	 * @param applicationRegistrationManager The super-manager of registration to use.
	 */
	public void setApplicationRegistrationManager(ApplicationRegistrationManager applicationRegistrationManager){
		// The manager is given this configuration before it is stored here.
		applicationRegistrationManager.setConfiguration(this);
		this.applicationRegistrationManager = applicationRegistrationManager;
	}

	/**
	 * Sets the configuration context at the end of configuration.
	 */
	private void setConfigurationXpathContext(JXPathContext configurationXpathContext) {
		this.configurationXpathContext = configurationXpathContext;
	}

	/**
	 * Returns the current {@link ReadWriteLockManager} for the reentrant read-write lock for this Configuration.
	 */
	public ReadWriteLockManager getReadWriteLockManager() {
		return this.readWriteLockManager;
	}
	
	/**
	 * Updates the list of registered repositories from the enabled repository mappings, if application
	 * registration is in use.
	 */
	private void updateApplicationRegistration(){
		//populate registered repositories from all enabled repository mappings in configuration so that we can look up endpoint details.
		String repositoryMappingsPath = "f:configuration/f:lsc/f:mappings/f:repository-mapping";
		Iterator<Pointer> mappings = configurationXpathContext.iteratePointers(repositoryMappingsPath);
		List<RepositoryInfo> repositories = new ArrayList<RepositoryInfo>();
		while(mappings.hasNext()){
			Pointer pointer = mappings.next();
			Node node = (Node) pointer.getNode();
			if(node.getNodeType()!=Node.ELEMENT_NODE){
				continue;
			}
			Element repMapElement = (Element)node;
			if(!"true".equals(repMapElement.getAttribute("enabled"))){
				continue;
			}
			String repositoryId = repMapElement.getAttribute("repositoryId");
			// Registration lookups happen only for enabled mappings that have a repositoryId, and
			// only when registration is switched on. Otherwise the registered list becomes empty.
			if(repositoryId.length()!=0 &&
					getBooleanProperty(BooleanProperty.USE_TDS_FOR_APPLICATION_REGISTRATION)){
				//look up the repository info
				RepositoryInfo repInfo = applicationRegistrationManager.getRepositoryInfo(repositoryId);
				//publish the web facility for the repository
				applicationRegistrationManager.publishWebFacility(repositoryId);
				// If either call above throws, the method stops before the assignment below, so
				// the previous list of registered repositories stays in place.
				repositories.add(repInfo);
			}
		}
		//only after all repositories have been processed, and no exception has been thrown assign the list of registered repositories.
		this.registeredRepositories = repositories;
	}

	/**
	 * Determines the known repository type for the given id.
	 * @param repositoryId The repository to look up.
	 * @return the known {@link RepositoryType}.
	 */
	@Override
	public RepositoryType getRepositoryType(String repositoryId) {
		// check to see if ERS endpoint details
		for (RepositoryInfo repository : registeredRepositories) {
			// Only registered repositories are recognised. Ids that appear only in the file report
			// UNKNOWN.
			if(repository.getRepositoryId().equals(repositoryId)){
				return RepositoryType.DOORS_ERS;
			}
		}
		return RepositoryType.UNKNOWN;
	}
	
	/*
	 * Derive the database id from a given URN.
	 */
	private String deriveDatabaseId(Urn locallyConfiguredUrn){
		String repositoryId = locallyConfiguredUrn.getRepositoryId();
		// For example "abc-12" gives ["abc", "12"] and the database id "12". "abc" or "a-b-c"
		// throw.
		String[] parts = repositoryId.split("-");
		//the last segment is the databaseId, and a valid repositoryId has two parts,
		//separated by a '-'.
		if(parts.length != 2) {
			throw new ConfigurationException(Reason.INVALID_REPOSITORY_CONFIGURATION, "cannot determine databaseId for URN " + locallyConfiguredUrn);
		}
		return parts[1];
	}
	
	/**
	 * Sets the selected repository id to the given one. See {@link Configuration#setSelectedRepository(String)} for further details.
	 *
	 */
	@ManagedOperation
	@Override
	public synchronized void setSelectedRepository(final String newRepositoryId) {
		try{
			this.getReadWriteLockManager().doOperationUnderWriteLock(new WriteLockOperation<Boolean>(){
				public Boolean doOperation() {
					setSelectedRepositoryInternal(newRepositoryId);
					return true;
				}});
		} catch(UncheckedException e){
			// UncheckedException covers both the InvalidMethodException and the
			// ConfigurationException thrown inside, so they pass through without being wrapped.
			throw e;
		} catch(Throwable e){
			throw new ConfigurationException(e);
		}
	}

	/**
	 * Internal routine to set the selected repository id. See {@link Configuration#setSelectedRepository(String)} for further 
	 * details.
	 */
	private void setSelectedRepositoryInternal(String newRepositoryId) {
		if(null == newRepositoryId) {
			throw new InvalidMethodException(InvalidMethodException.Reason.NULL_PARAMETER);
		}
		if(newRepositoryId.length() == 0) {
			throw new InvalidMethodException(InvalidMethodException.Reason.INVALID_PARAMETER, "newRepositoryId", newRepositoryId);
		}
		// Switching the selected repository is allowed only in registration mode.
		if(!this.getBooleanProperty(BooleanProperty.USE_TDS_FOR_APPLICATION_REGISTRATION)){
			throw new ConfigurationException(Reason.INVALID_CONFIGURATION_CHANGE, "");
		}
		
		//before making any in-memory or persistent changes to the configuration,
		//ensure that the new repository id is a valid repository id.
		applicationRegistrationManager.assertApplicationRegistered(newRepositoryId);
		// Reads the file fresh from disk, not the installed DOM, so edits are made to the
		// configuration as it was last saved.
		Document document = ConfigurationXmlUtils.buildDocumentFromFileLocation(FESTIVAL_CONFIGURATION_FILE_LOCATION);
		// assign a provisional Xpath context from which configuration is read - 
		// we must still be able to read the old configuration context during validation phases.
		JXPathContext provisionalConfigurationXpathContext = JXPathContext.newContext(document);
		provisionalConfigurationXpathContext.registerNamespace("f", "http://www.torlavex.com/festival/1.0");
		//now set the enabled=true repositoryId instance in the configuration point.
		String repositoryMappingsPath = "f:configuration/f:lsc/f:mappings/f:repository-mapping";
		boolean enabledExistingEntry = false;
		Iterator<Pointer> mappings = provisionalConfigurationXpathContext.iteratePointers(repositoryMappingsPath);
		while(mappings.hasNext()){
			Pointer pointer = mappings.next();
			Node repositoryNode = (Node) pointer.getNode();
			if(repositoryNode.getNodeType()!=Node.ELEMENT_NODE){
				continue;
			}
			Element repMapElement = (Element)repositoryNode;
			String repositoryId = repMapElement.getAttribute("repositoryId");
			// After this loop exactly the matching mappings are enabled and every other mapping is
			// disabled.
			if(repositoryId.equals(newRepositoryId)){
				//set the active instance of the repository.
				repMapElement.setAttribute("enabled", "true");
				enabledExistingEntry = true;
			}else{
				repMapElement.setAttribute("enabled", "false");
			}
		}
		// With no existing mapping for the id, a new enabled mapping is appended. It holds only a
		// repositoryId.
		if(!enabledExistingEntry){
			//add it to the document
			String mappingsLocationPath = "f:configuration/f:lsc/f:mappings";
			Pointer mappingsPtr = provisionalConfigurationXpathContext.getPointer(mappingsLocationPath);
			Element mappingsElement = (Element) mappingsPtr.getNode();
			//create a new repository mapping for the reference
			Element repositoryElem = document.createElementNS("http://www.torlavex.com/festival/1.0", "f:repository-mapping");
			mappingsElement.appendChild(repositoryElem);
			repositoryElem .setAttribute("enabled", "true");
			repositoryElem .setAttribute("repositoryId", newRepositoryId);
		}
		// The web client facility is switched off for every currently registered repository before
		// the switch. A failure is logged and does not stop the change.
		for (RepositoryInfo repInfo : registeredRepositories) {
			try{
				//turn off the webclient facility before changing the selected configuration
				applicationRegistrationManager.setWebClientFacilityOffAndClose(repInfo.getRepositoryId());
			}catch(Exception e){
				LogSystem.warn(this.getClass(), "Failed to set web client facility OFF for repository: {0} : {1} : {2}",repInfo.getName(),repInfo.getRepositoryId(),e.getMessage());
			}
		}
		// make sure that the document contains all in-memory changes before it is
		// processed again by reloadConfiguration.
		writeChangesToConfigurationDom(document);
		//now persist to the file;
		persistDomToXml(document);
		// The reload installs the new file and runs updateApplicationRegistration again, which
		// publishes the web facility for the newly enabled repository. It runs inside the write
		// lock held by setSelectedRepository.
		reloadConfiguration();
	}

	/**
	 * Sets the non-persistent value.
	 */
	@Override
	public void setNonPersistentProperty(BooleanProperty booleanProperty, boolean value) {
		// Set without the write lock and without publishing a ConfigurationEvent.
		// writeChangesToConfigurationDom never persists the property while this value is set.
		booleanProperty.getDescriptor().setNonPersistentValue(value);
	}
	
}
