/*
 * Wraps a request listener so that a no-network failure first cancels every request on the owning
 * manager and then forwards the failure; successes pass straight through.
 */
package br.com.pelnotia.quiz.network.manager;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

class CancelAllRequestsListener<T> implements RequestListener<T> {
	private final SpiceManager manager;
	private final RequestListener<T> delegate;

	CancelAllRequestsListener(SpiceManager spiceManager, RequestListener<T> requestListener) {
		this.manager = spiceManager;
		this.delegate = requestListener;
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		// Any other SpiceException skips the cancel and only reaches the delegate.
		if (spiceException instanceof NoNetworkException) {
			manager.cancelAllRequests();
		}
		// The delegate is still told after cancelling, so the caller sees the original failure.
		delegate.onRequestFailure(spiceException);
	}

	@Override
	public void onRequestSuccess(T t) {
		delegate.onRequestSuccess(t);
	}
}
