/*
 * Singleton holding the status of a topic purchase and the response of the last success. The
 * purchase callbacks set this state before each emitChange call.
 */
package br.com.pelnotia.quiz.store;

import android.content.Context;

import br.com.pelnotia.quiz.guice.GlobalEventManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import retrofit.client.Response;

@Singleton
public class TopicPurchaseStore extends BaseStore {

    public enum Status {OK, LOADING, FAILED}

    private Response response;
    /**
     * OK before any purchase is made.
     */
    private Status status = Status.OK;

    /**
     * Guice injects this field after the constructor returns, so it is still null while the
     * constructor runs.
     */
    @Inject
    private Context context;

    @Inject
    public TopicPurchaseStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void purchaseRequested() {
        status = Status.LOADING;
        emitChange();
    }

    public void purchaseFailed(Exception e) {
        status = Status.FAILED;
        exception = e;
        emitChange();
    }

    public void purchaseSucceed(Response response) {
        status = Status.OK;
        this.response = response;
        emitChange();
    }

    public Status getStatus() {
        return status;
    }
}
