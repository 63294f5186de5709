/*
 * Common base for the stores: it keeps the event manager and the last error, and emitChange passes
 * the store itself to the manager, so one event carries the whole state.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;

public abstract class BaseStore {

    private final GlobalEventManager eventManager;
    protected Throwable exception;

    public BaseStore(GlobalEventManager eventManager) {
        this.eventManager = eventManager;
    }

    public Throwable getException() {
        return exception;
    }

    protected void emitChange() {
        if (eventManager != null) {
            eventManager.fire(this);
        }
    }

    public void clear () {}

}
