/*
 * Context-scoped manager for the polling service that keeps the inherited thread count and
 * cancel-on-no-network behaviour.
 */
package br.com.pelnotia.quiz.network.manager;

import br.com.pelnotia.quiz.network.services.PollingService;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class PollingManager extends BaseManager {
	public PollingManager() {
		super(PollingService.class);
	}
}
