package com.torlavex.festival.concurrency;

import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.logging.LogContext;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.user.UserSession;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

import org.springframework.security.context.SecurityContextHolder;

/**
 * Factory for creating specialized {@link java.util.concurrent.ExecutorService}
 * objects with the ability to propagate festival specific context from the
 * thread that submitted the task, to the thread that is executing the task.
 * 
 */
@ThreadSafe
@Immutable
public class FestivalExecutors {

	/**
	 * Create a new thread pool designed to execute message listener invocations,
	 * to be used in a {@link org.springframework.jms.listener.endpoint.JmsMessageEndpointManager}.
	 * <p/>
	 * The returned pool has an unbounded input queue.
	 * 
	 * @param poolSize size of the thread pool.
	 * @param poolName the legible name of the generated threads for the
	 * returned pool.
	 * @return a thread pool designed to execute message listener invocations
	 * for a specific JMS endpoint queue.
	 */
    public static ExecutorService newMessageConsumersThreadPool(int poolSize,
			String poolName) {
		// Core and maximum size are equal, so the pool stays at poolSize threads and the zero
		// keep-alive has no effect. Extra tasks wait in the unbounded queue and are never rejected
		// for lack of room. The LogContext is read once, from the thread building the pool, and
		// every task then runs with it whichever thread submits. If that thread has none, null is
		// stored.
		return new ContextAwareThreadPoolExecutor(poolSize, poolSize,
				0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				PublicContextHolder.getLogContext(),
				poolName);
	}

	/**
	 * Create a new cached thread pool that is Festival context aware.
	 * <p/>
	 * The pool will create new threads for each submitted task and reuse threads
	 * that are idle.  It does this up to an upper limit defined by this class.
	 * Threads that are idle for over 60 seconds are terminated.
	 * 
	 * @param poolName The legible name of the generated threads for the
	 * returned pool.
	 * @return A new cached thread pool that is Festival context aware.
	 */
	public static ExecutorService newCachedContextAwareThreadPool(
        		String poolName) {
        // A SynchronousQueue holds no tasks, so each submission goes to an idle thread or starts a
        // new one. With a maximum of Integer.MAX_VALUE, there is no practical cap on threads. With
        // a core of 0, every thread ends after 60 seconds idle.
        return new ContextAwareThreadPoolExecutor(
        		0,
        		Integer.MAX_VALUE,
        		60L, TimeUnit.SECONDS,
        		new SynchronousQueue<Runnable>(),
                PublicContextHolder.getLogContext(),
                poolName);
    }
	
	/**
	 * Convenience method that shutdowns the passed in {@link java.util.concurrent.ExecutorService}.
	 * This operation does not interrupt currently executing threads; previously
	 * submitted tasks are still executed, but no new tasks are accepted.
	 * <p/>
	 * This method will log a warning if the shutdown was interrupted.
	 * 
	 * @param executorService The executor service to be shutdown.
	 * @param threadExecutionTimeout number of seconds from the time of the
	 * call to {@link java.util.concurrent.ExecutorService#shutdown()}, before
	 * the shutdown times out.
	 */
    public static void shutdownExecutorService(
    		ExecutorService executorService, int threadExecutionTimeout) {
		// shutdown() comes first so no new tasks are accepted while waiting. The result of
		// awaitTermination is ignored, so this returns after the timeout even if tasks are still
		// running.
		executorService.shutdown();
		try {
			executorService.awaitTermination(threadExecutionTimeout,
                    TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Only the message is logged, and the method then returns with tasks possibly still
			// running.
			LogSystem.warn(FestivalExecutors.class, "ExecutorService shutdown was interrupted: {0}",
                    e.getMessage());
		}
	}
    
    /**
     * {@link java.util.concurrent.ThreadPoolExecutor} that is Festival context aware, which means that the executor
     * will register a given {@link LogContext} on the thread that executes
     * the task. Furthermore, it will clean up the context, including log
     * context and security, after each run.
     * 
     * TODO: See about enlisting in an active transaction on a separate thread.
     */
    @ThreadSafe
    private static class ContextAwareThreadPoolExecutor extends ThreadPoolExecutor { 
    	/*
    	 * LogContext is thread safe, and immutable, so sharing across multiple threads
    	 * is safe.
    	 */
    	private LogContext logContext;

		/**
		 * Creates a context aware thread pool executor with the given initial
                 * parameters.
		 *
		 * @param corePoolSize number of threads to keep in the pool, even if they are idle.
		 *
		 * @param maximumPoolSize maximum number of threads to allow in the pool.
		 *
		 * @param keepAliveTime when the number of threads is greater than the core,
		 * this is the maximum time that excess idle threads will wait for new
		 * tasks before terminating.
		 *
		 * @param unit the time unit for the keepAliveTime parameter.
		 *
		 * @param workQueue the queue to use for holding tasks before they are
		 * executed.  This queue will hold only the Runnable tasks submitted
		 * by the execute method.
		 *
		 * @param logContext context structure that holds the initial context to be used
		 * by threads from this pool.
		 *
		 * @param poolName legible string to be used as the name for threads created
		 * by factory managed by this new thread pool.
		 */
		public ContextAwareThreadPoolExecutor(
				int corePoolSize,
				int maximumPoolSize,
				long keepAliveTime,
				TimeUnit unit,
				BlockingQueue<Runnable> workQueue,
				LogContext logContext,
				String poolName) {

			super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
			        workQueue, new FestivalDaemonThreadFactory(poolName));

			this.logContext = logContext;
		}
    	
    	@Override
		protected void beforeExecute(Thread t, Runnable r) {
    		super.beforeExecute(t, r);
    		// Threads are reused, so the context is set before every task rather than once per
    		// thread. Logging inside the task sees the pool's context.
    		PublicContextHolder.setLogContext(logContext);
    	}
    	
    	@Override
		protected void afterExecute(Runnable r, Throwable t) {
        	// These checks run only with assertions enabled. A false return throws AssertionError
        	// from afterExecute, which happens when the task ran with a null pool LogContext.
        	assert PublicContextHolder.assertLogContextSet() : "LogContext was not correctly set";
        	assert UserSession.assertSecurityContextSet() : "SecurityContext was not correctly set";

    		// Cleared before the thread goes back to the pool, so the next task on this thread
    		// cannot see this task's security or log context.
    		SecurityContextHolder.clearContext();
    		PublicContextHolder.clear();

        	assert PublicContextHolder.assertLogContextUnset() : "LogContext was not correctly unset";
        	assert UserSession.assertSecurityContextUnset() : "SecurityContext was not correctly unset";
   	
    		super.afterExecute(r, t);
    	}
    }
    
    /**
     * Thread factory for creating Festival related threads.
     */
    private static class FestivalDaemonThreadFactory implements ThreadFactory {
    
        private AtomicInteger threadNumber = new AtomicInteger(0);
        private final String factoryName;

	    /**
	     * Creates a new Festival thread factory.
	     */
	    public FestivalDaemonThreadFactory(String name) {
            factoryName = name;
	    }
	
	    /**
	     * Creates a new thread to execute the given runnable in the daemon
         * thread pool. The new thread is not started, only created. The name
         * of the thread has the following format:
         * FestivalDaemonThread [factory name][thread number]
	     *
	     * @param r a runnable
	     * @return the new thread
	     */
        public synchronized Thread newThread(Runnable r) {
            // incrementAndGet numbers threads from 1, with no separator after the factory name. A
            // pool named "jms" yields "FestivalDaemonThread jms1".
            Thread t = new Thread(r, "FestivalDaemonThread " + factoryName + threadNumber.incrementAndGet());
            // Daemon threads do not keep the JVM alive, so the JVM may exit while pool tasks are
            // still running.
            t.setDaemon(true);
            return t;
        }
    }
}
