/*
 * Plays background music and sound effects through MediaPlayer, checking the user's settings and
 * foreground state before each play. The two background tracks and looping effects are cached by
 * raw resource id and reused. Each play of a one-shot effect gets a new player, held in a bounded
 * queue until completion or stopSound releases it. Pausing keeps the cached player for resuming,
 * while stopping releases it and removes it so the next play creates a fresh one.
 */
package br.com.pelnotia.quiz.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.store.SettingStore;
import br.com.pelnotia.quiz.view.base.ActivityStateListener;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

@Singleton
public class SoundController {

    /**
     * Music plays at 0.4 on both channels, effects at 0.9.
     */
    private static final float VOLUME = 0.4f;
    private static final float SFX_VOLUME = 0.9f;

    @Inject
    private SettingStore settingStore;

    private ConcurrentHashMap<Integer, MediaPlayer> mediaPlayers = new ConcurrentHashMap<Integer, MediaPlayer>();
    /**
     * Transient players stay here only until released; ArrayBlockingQueue.add throws
     * IllegalStateException when 50 are already held.
     */
    private ArrayBlockingQueue<MediaPlayer> tmpMediaPlayers = new ArrayBlockingQueue<MediaPlayer>(50);

    @Inject
    private Context context;

    /**
     * The injected context creates every player, so preload can build the two background players
     * as soon as the singleton is constructed.
     */
    @Inject
    public SoundController(Context context) {
        this.context = context;

        preload();
    }

    public void preload() {
        loadSound(R.raw.background_menus, false);
        loadSound(R.raw.background_game, false);
    }

    /**
     * Stops and releases every cached player and empties the cache through the iterator; transient
     * players in the queue are not touched.
     */
    public void stop() {
        Iterator<Map.Entry<Integer, MediaPlayer>> it = mediaPlayers.entrySet().iterator();
        while (it.hasNext()) {
            MediaPlayer mediaPlayer = it.next().getValue();
            mediaPlayer.stop();
            mediaPlayer.release();
            it.remove();
        }
    }

    /**
     * Returns the cached player when there is one; otherwise MediaPlayer.create builds one from
     * the raw resource, and the flag chooses between cache and queue.
     */
    private MediaPlayer loadSound(Integer sound, boolean transientSound) {
        MediaPlayer mediaPlayer = mediaPlayers.get(sound);
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, sound);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int error, int extra) {
                    Log.e("SoundCtrl.loadSound", "Error" + error + " - Extra " + extra);
                    return false;
                }
            });

            // Transient players are kept apart from the cached ones and dropped once stopped
            if (transientSound) {
                tmpMediaPlayers.add(mediaPlayer);
            } else {
                mediaPlayers.put(sound, mediaPlayer);
            }
        }

        return mediaPlayer;
    }

    public void stopSound(Integer sound) {
        MediaPlayer mediaPlayer = mediaPlayers.get(sound);
        if (mediaPlayer != null) {
            stopSound(mediaPlayer);

            // The cached entry is dropped (stopSound(MediaPlayer) already drops it), so the next
            // play creates a new player.
            if (mediaPlayers.containsKey(sound)) {
                mediaPlayers.remove(sound);
            }
        }
    }

    /**
     * Stop or release may throw if the player was already released, for example when completion
     * released it first; the error is logged and removal from both collections still runs.
     */
    public void stopSound(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            Log.e("SoundCtrl.loadSound", "Error" + e.getMessage() + " - Sound already stopped");
        }

        if (tmpMediaPlayers.contains(mediaPlayer)) {
            tmpMediaPlayers.remove(mediaPlayer);
        }
        // A cached player (an effect once played looping) is dropped too, so no later play
        // reuses it released.
        mediaPlayers.values().remove(mediaPlayer);
    }

    /**
     * Only cached players can be paused; a later play calls start on the same player and resumes
     * it.
     */
    public void pauseSound(Integer sound) {
        MediaPlayer mediaPlayer = mediaPlayers.get(sound);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Transient sounds are never cached, so every play of a one-shot effect creates a new player;
     * two quick plays give two players that may overlap.
     */
    private MediaPlayer playSound(Integer sound, float volume, boolean looping, boolean transientSound) {
        MediaPlayer mediaPlayer = mediaPlayers.get(sound);

        if (mediaPlayer == null) {
            Log.e("SoundCtrl.playSound", "Sound not loaded " + sound + " - Is it a SFX? - Lazy loading");
            mediaPlayer = loadSound(sound, transientSound);
        }

        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setLooping(looping);
            mediaPlayer.start();
        }

        return mediaPlayer;
    }

    private void playBackgroundSound(Integer sound) {
        if (canPlayMusic()) {
            playSound(sound, VOLUME, true, false);
        }
    }

    public void playSfx(Integer sound) {
        playSfx(sound, false);
    }

    public void playSfx(Integer sound, boolean looping) {
        if (canPlaySfx()) {
            // A non-looping effect is marked transient and a looping one cached, since only a
            // cached player can later be found by stopSound(Integer) or pauseSound.
            MediaPlayer mediaPlayer = playSound(sound, SFX_VOLUME, looping, !looping);
            if (mediaPlayer != null) {
                // A looping player does not complete, so in practice this listener releases only
                // one-shot effects, through stopSound(MediaPlayer).
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopSound(mp);
                    }
                });
            }
        }
    }

    public void playBackgroundMenuSound() {
        playBackgroundSound(R.raw.background_menus);
    }

    public void playBackgroundGameSound() {
        playBackgroundSound(R.raw.background_game);
    }

    public void pauseBackgroundMenuSound() {
        pauseSound(R.raw.background_menus);
    }

    public void pauseBackgroundGameSound() {
        pauseSound(R.raw.background_game);
    }

    /**
     * Both checks need the setting on and the app in the foreground; otherwise play requests are
     * dropped, not queued.
     */
    private boolean canPlaySfx() {
        return settingStore.isEffectEnable() && ActivityStateListener.isForeground();
    }

    private boolean canPlayMusic() {
        return settingStore.isMusicEnable() && ActivityStateListener.isForeground();
    }
}
