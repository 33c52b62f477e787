package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One executor for all background requests.
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	private final Executor executor = Executors.newFixedThreadPool(3);

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public Executor getExecutor() {
		return executor;
	}
}
