/*
 * Runs requests against the authenticated service, one manager per context, executing them one at
 * a time on a single thread.
 */
package br.com.pelnotia.quiz.network.manager;

import br.com.pelnotia.quiz.network.services.AuthenticatedService;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class AuthenticatedManager extends BaseManager {
	public AuthenticatedManager() {
		super(AuthenticatedService.class);
	}

	@Override
	protected int getThreadCount() {
		return 1;
	}
}
