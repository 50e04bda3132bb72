package com.torlavex.festival.generalservices.logging;

import com.torlavex.festival.generalservices.PublicContextHolder;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * Postprocessor that initialises the log context once the bean factory has been set up, so that
 * beans have a log context which they can use in their own initialisation.
 */
public class LogContextBeanPostProcessor implements BeanFactoryPostProcessor {
    /**
     * Runs once the bean definitions are loaded and before beans are created, so logging during
     * bean initialisation finds a context instead of falling back to the unknown one.
     */
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        PublicContextHolder.setLogContext(new NoRequestLogContext());
    }
}
