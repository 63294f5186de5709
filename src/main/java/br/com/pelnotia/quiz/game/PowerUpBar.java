package br.com.pelnotia.quiz.game;

import br.com.pelnotia.quiz.network.resource.PowerUpResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's coin balance and the power-ups on offer during one game. Entries are kept in the
 * order they were given, at most one per type once updatePowerUp has run for that type.
 */
public class PowerUpBar {

    private long totalCoins;

    private final List<PowerUpResource> powerUps = new ArrayList<>();

    /**
     * A null array gives an empty bar. Null elements are dropped.
     */
    public PowerUpBar(long totalCoins, PowerUpResource[] powerUps) {
        this.totalCoins = totalCoins;
        if (powerUps != null) {
            for (PowerUpResource powerUp : powerUps) {
                if (powerUp != null) {
                    this.powerUps.add(powerUp);
                }
            }
        }
    }

    public List<PowerUpResource> getPowerUps() {
        return powerUps;
    }

    public long getTotalCoins() {
        return totalCoins;
    }

    public void setTotalCoins(long totalCoins) {
        this.totalCoins = totalCoins;
    }

    /**
     * Replaces the entry with the same type, keeping its position; a type not yet on the bar is
     * added at the end.
     */
    public void updatePowerUp(PowerUpResource powerUp) {
        if (powerUp == null) {
            return;
        }

        for (int index = 0; index < powerUps.size(); index++) {
            PowerUpResource current = powerUps.get(index);
            if (current == powerUp || (current.type != null && current.type.equals(powerUp.type))) {
                powerUps.set(index, powerUp);
                return;
            }
        }

        powerUps.add(powerUp);
    }

    /**
     * Makes every power-up usable again for the next question: none is clicked, animating or
     * waiting to animate.
     */
    public void refreshPowerUpButtons() {
        for (PowerUpResource powerUp : powerUps) {
            powerUp.clicked = false;
            powerUp.inAnimation = false;
            powerUp.availableToAnimate = false;
        }
    }
}
