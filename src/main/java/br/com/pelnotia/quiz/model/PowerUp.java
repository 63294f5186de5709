package br.com.pelnotia.quiz.model;

import java.io.Serializable;

/**
 * A power-up used on an answer, as the game events report it. Gson fills the fields: type holds
 * one of the PowerUpResource type strings ("answer", "extraTime", "doublePoints", "fiftyFifty")
 * and coins is what it cost. It is Serializable because answers are written to parcels with
 * writeSerializable.
 */
public class PowerUp implements Serializable {

    private String type;

    private long coins;

    private PowerUp() {}

    public String getType() {
        return type;
    }

    /**
     * 0 when the event left it out.
     */
    public long getCoins() {
        return coins;
    }
}
