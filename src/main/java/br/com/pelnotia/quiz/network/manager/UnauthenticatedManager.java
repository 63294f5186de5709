/*
 * Context-scoped manager for the unauthenticated service, with the inherited thread count and
 * cancel-on-no-network handling.
 */
package br.com.pelnotia.quiz.network.manager;

import br.com.pelnotia.quiz.network.services.UnauthenticatedService;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class UnauthenticatedManager extends BaseManager {
	public UnauthenticatedManager() {
		super(UnauthenticatedService.class);
	}
}
