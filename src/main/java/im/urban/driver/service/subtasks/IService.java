package im.urban.driver.service.subtasks;

import android.content.Context;

/**
 * Interface for all status update template services
 */
public interface IService {
	/**
	 * This receives the context before every start. ServiceManager calls it each time it starts
	 * the service.
	 */
	void onInit(Context context);
	boolean isStarted();
	void start();
	void stop();
}
