/*
 * Describes one power-up: its type, its coin cost, a multiplier and some animation and click
 * state. The constants hold its type keys.
 */
package br.com.pelnotia.quiz.network.resource;

public class PowerUpResource {

    public boolean availableToAnimate;
    public boolean inAnimation;
    public boolean clicked;
    public int multiplier;
    public String type;
    public long coins;
    public static final String CORRECT_ANSWER = "answer";
    public static final String EXTRA_TIME = "extraTime";
    public static final String DOUBLE_POINTS = "doublePoints";
    public static final String FIFTY_CHANCE = "fiftyFifty";


    /**
     * True when the given balance covers the cost, and an equal amount counts as enough: a cost of
     * 50 with value 50 gives true, and 49 gives false.
     */
    public boolean hasEnoughCoins(long value){
        return value >= this.coins;
    }

}
