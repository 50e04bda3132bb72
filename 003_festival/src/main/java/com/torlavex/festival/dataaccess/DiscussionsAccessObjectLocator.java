/*
 * Gives static code access to the DiscussionsAccessObject bean in the Spring context. Spring
 * stores the context through setApplicationContext, and until then the static field is null.
 */
package com.torlavex.festival.dataaccess;

import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DiscussionsAccessObjectLocator implements ApplicationContextAware {
	private static ApplicationContext applicationContext;
   /**
    * The lookup considers only singleton beans and does not trigger eager initialization.
    */
   public static DiscussionsAccessObject getDiscussionsAccessObject() {
     // Should find only ONE DiscussionsAccessObject
     @SuppressWarnings("rawtypes")
		Map implementations = applicationContext.getBeansOfType(DiscussionsAccessObject.class, false, false);
     // Takes whichever key the map yields first, and next() throws NoSuchElementException when no
     // bean matches.
     @SuppressWarnings("unchecked")
		String beanName = (String) implementations.keySet().iterator().next();
     DiscussionsAccessObject discussionsAccessObject = (DiscussionsAccessObject)implementations.get(beanName);
     return discussionsAccessObject;
   }
   public void setApplicationContext(ApplicationContext applicationContext) {
       DiscussionsAccessObjectLocator.applicationContext = applicationContext;
   }
}
