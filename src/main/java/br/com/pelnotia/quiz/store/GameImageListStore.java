/*
 * Counts the images requested and the images finished for a game screen; isFinished is true once
 * the two counts are equal. Player pictures are remembered by URL, and their failures count as
 * loaded. Any other failure sets FAILED, keeps the cause and adds nothing to loaded, so isFinished
 * stays false.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class GameImageListStore extends BaseStore {

    public enum Status {
        NONE, FAILED
    }

    public int total = 0;
    public int loaded = 0;
    public List<String> playerPictures = new ArrayList<>();
    private Status status = Status.NONE;

    @Inject
    public GameImageListStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    /**
     * Fires no change event, and neither does clear, which calls it.
     */
    public void imageListReset () {
        status = Status.NONE;
        total = 0;
        loaded = 0;
        exception = null;
        playerPictures = new ArrayList<>();
    }

    public void imageLoadRequest (String url, boolean isPlayerPicture) {
        status = Status.NONE;
        // For example, three requests make total 3; two successes and one cancel then give loaded
        // 2 and total 2, so isFinished is true.
        total++;
        if (isPlayerPicture) {
            playerPictures.add(url);
        }
        emitChange();
    }

    public void imageLoadFailed (String url, FailReason failReason) {
        if (playerPictures.contains(url)) {
            status = Status.NONE;
            loaded++;
            emitChange();
        } else {
            status = Status.FAILED;
            exception = failReason.getCause();
            emitChange();
        }
    }

    public void imageLoadSucceed (String url) {
        status = Status.NONE;
        loaded++;
        emitChange();
    }

    public void imageLoadCancelled (String url) {
        status = Status.NONE;
        total--;
        emitChange();
    }

    public boolean isFinished() {
        return total == loaded;
    }

    public Status getStatus () {
        return status;
    }

    public void clear () {
        imageListReset();
    }

}
