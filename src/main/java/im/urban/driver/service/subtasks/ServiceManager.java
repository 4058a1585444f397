/*
 * Keeps the IService instances it has started so they can be stopped together. start registers a
 * service, hands it the stored context and restarts it if already running. stop unregisters and
 * halts it, and shutdown stops every registered one and empties the set.
 */
package im.urban.driver.service.subtasks;

import android.content.Context;

import im.urban.driver.utils.functional.Stream;

import java.util.HashSet;
import java.util.Set;

public class ServiceManager {

	private Set<IService> mServices = new HashSet<>();

	private Context mContext;

	public ServiceManager(Context appContext) {
		mContext = appContext;
	}

	public void shutdown() {
		Stream.from(mServices).foreach((s) -> s.stop());
		mServices.clear();
	}

	public void start(IService service) {
		mServices.add(service);
		service.onInit(mContext);
		// Stopping first makes start always begin from a fresh run.
		if (service.isStarted()) {
			service.stop();
		}
		service.start();
	}

	public void stop(IService service) {
		mServices.remove(service);
		if (service.isStarted()) {
			service.stop();
		}
	}

	public boolean hasActiveServices() {
		return mServices.size() > 0;
	}
}
