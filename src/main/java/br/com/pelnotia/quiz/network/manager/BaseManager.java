/*
 * Extends the RoboSpice manager so that a no-network failure on any request cancels both queued
 * and in-progress requests. execute wraps every listener in CancelAllRequestsListener, which calls
 * back into cancelAllRequests. That method first clears the queue through the superclass, then
 * reaches the bound BaseService through a reflected private field and asks it to stop its running
 * work.
 */
package br.com.pelnotia.quiz.network.manager;

import br.com.pelnotia.quiz.network.services.BaseService;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.lang.reflect.Field;

import timber.log.Timber;

class BaseManager extends SpiceManager {
	/**
	 * Reflected handle to SpiceManager's private bound-service field, read again on each cancel
	 * because the bound service can change or be absent.
	 */
	private Field spiceServiceField;

	BaseManager(Class<? extends BaseService> spiceServiceClass) {
		super(spiceServiceClass);

		// SpiceManager keeps its bound service private; it is reached by reflection
		// so that requests already in progress can be cancelled too.
		try {
			spiceServiceField = SpiceManager.class.getDeclaredField("spiceService");
			spiceServiceField.setAccessible(true);
		} catch (NoSuchFieldException e) {
		}
	}

	@Override
	public <T> void execute(CachedSpiceRequest<T> request, RequestListener<T> requestListener) {
		super.execute(request, new CancelAllRequestsListener<>(this, requestListener));
	}

	@Override
	public void cancelAllRequests() {
		super.cancelAllRequests();
		try {
			BaseService baseService = (BaseService) spiceServiceField.get(this);
			// The field holds null while no service is bound; then only the superclass cancel
			// takes effect.
			if (baseService != null) {
				baseService.cancelRequestsInProgress();
			}
		} catch (IllegalAccessException e) {
			Timber.e(e);
		}
	}
}
