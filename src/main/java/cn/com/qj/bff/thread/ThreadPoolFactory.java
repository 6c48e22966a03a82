package cn.com.qj.bff.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool that runs the asynchronous exports: one shared pool, made on first use.
 */
public class ThreadPoolFactory {

	private static ExecutorService storeToDepartThreadPool;

	/**
	 * synchronized so that concurrent first calls still make a single pool.
	 */
	public static synchronized ExecutorService createStoreToDepartThreadPoo() {
		if (null == storeToDepartThreadPool) {
			// Four threads; further jobs wait in an unbounded queue.
			storeToDepartThreadPool = Executors.newFixedThreadPool(4, runnable -> {
				Thread thread = new Thread(runnable, "export");
				// Daemon threads do not keep the JVM alive, so exports still queued or running end
				// with it.
				thread.setDaemon(true);
				return thread;
			});
		}
		return storeToDepartThreadPool;
	}
}
