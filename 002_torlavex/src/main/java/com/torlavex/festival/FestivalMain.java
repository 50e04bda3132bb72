package com.torlavex.festival;

import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.logging.NoRequestLogContext;

import org.apache.activemq.broker.BrokerService;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts Festival: <code>FestivalMain [festivalHome [brokerUrl]]</code>. The home may also come from the festival.home
 * property or the FESTIVAL_HOME variable. With a broker URL, an embedded ActiveMQ broker is started on it first, for
 * the endpoints named in festival.xml.
 */
public class FestivalMain {

    public static final String CONTEXT_LOCATION = "festival-context.xml";

    public static void main(String[] args) throws Exception {
        start(args);
        // Joining its own thread blocks main for good. The process ends only through an exit,
        // which runs the shutdown hook.
        Thread.currentThread().join();
    }

    /**
     * Starts Festival from the arguments of main, with a shutdown hook that closes the context and stops the broker;
     * exits if the context does not start.
     */
    public static ClassPathXmlApplicationContext start(String[] args) throws Exception {
        if (args.length > 0) {
            // Must be set before the context is created, which reads festival.home.
            System.setProperty("festival.home", args[0]);
        }
        // The broker starts before the context, so endpoints on it can connect during startup.
        final BrokerService broker = args.length > 1 ? startBroker(args[1]) : null;
        final ClassPathXmlApplicationContext context;
        try {
            context = new ClassPathXmlApplicationContext(CONTEXT_LOCATION);
        } catch (Throwable e) {
            e.printStackTrace();
            // exit does not return; the return only keeps context definitely assigned below.
            System.exit(1);
            return null;
        }
        Runtime.getRuntime().addShutdownHook(new Thread("Festival shutdown") {
            public void run() {
                // The hook thread serves no request, so it gets a log context of its own before
                // closing.
                PublicContextHolder.setLogContext(new NoRequestLogContext());
                // The context closes first, while the broker its connections use is still running.
                context.close();
                try {
                    if (broker != null) {
                        broker.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        System.out.println("Festival started");
        return context;
    }

    /** An embedded, non-persistent broker listening on the given URL. */
    public static BrokerService startBroker(String url) throws Exception {
        BrokerService broker = new BrokerService();
        // Messages are held in memory only and are lost when the broker stops; no JMX beans are
        // registered.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector(url);
        broker.start();
        return broker;
    }
}
