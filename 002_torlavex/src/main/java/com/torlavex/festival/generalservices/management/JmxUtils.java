/*
 * Static helpers that look up a single bean of a given type and register objects as MBeans, backed
 * by the Spring context handed in through setApplicationContext. getBeanForClass requires exactly
 * one match and throws ManagementException otherwise. getMBeanServer and getMbeanExporter build on
 * it, and createMBean registers through the cached exporter. setApplicationContext must run before
 * any static call, because the context lives in a static field.
 */
package com.torlavex.festival.generalservices.management;

import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jmx.export.MBeanExportException;
import org.springframework.jmx.export.MBeanExporter;

public class JmxUtils implements ApplicationContextAware
{
    private static ApplicationContext applicationContext;

    @SuppressWarnings({"JavaDoc"})
    public static MBeanServer getMBeanServer()
    {
        return (MBeanServer) getBeanForClass(MBeanServer.class);
    }

    @SuppressWarnings({"JavaDoc"})
    public static Object getBeanForClass(Class<?> className)
    {
        // The two false flags leave non-singleton beans out of the search and skip eager
        // initialisation while looking.
        Map implementations = applicationContext.getBeansOfType(className,false,false);
        if (implementations.keySet().size() == 0)
        {
            throw new ManagementException(ManagementException.Reason.NO_BEANS_DEFINED_FOR_CLASS, null, className);
        }
        if (implementations.keySet().size() != 1)
        {
            throw new ManagementException(ManagementException.Reason.MULTIPLE_BEANS_DEFINED_FOR_CLASS, null, className);
        }

        String beanName = ((String) implementations.keySet().iterator().next());
        return (implementations.get(beanName));
    }
    
    private static MBeanExporter _mbeanExporter = null;
    public static MBeanExporter getMbeanExporter()
    {
        // After the first lookup the exporter is cached, and later calls return it without
        // touching the context.
        if (null == _mbeanExporter)
        {
            synchronized (JmxUtils.class)
            {
                _mbeanExporter = (MBeanExporter) getBeanForClass(MBeanExporter.class);
            }
        }
        return (_mbeanExporter);
    }

    @SuppressWarnings({"JavaDoc"})
    public static void createMBean(Object bean, String beanManagementName)
    {
        try
        {
            getMbeanExporter().registerManagedResource(bean, new ObjectName(beanManagementName));
        }
        catch (MBeanExportException e)
        {
            throw new ManagementException(ManagementException.Reason.MANAGEMENT_REGISTRATION_ERROR, e, beanManagementName);
        }
        catch (MalformedObjectNameException e)
        {
            throw new ManagementException(ManagementException.Reason.MANAGEMENT_REGISTRATION_ERROR, e, beanManagementName);
        }
        catch (NullPointerException e)
        {
            throw new ManagementException(ManagementException.Reason.UNEXPECTED_EXCEPTION, e);
        }

    }

    public void setApplicationContext(ApplicationContext _applicationContext)
    {
        // An instance writes the static field, so the context of the most recently configured
        // instance is the one every static helper uses.
        this.applicationContext = _applicationContext;
    }


}
