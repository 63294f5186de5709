/*
 * Holds a player's game tallies by outcome as boxed Longs, so any count may be null.
 */
package br.com.pelnotia.quiz.network.resource;

import java.io.Serializable;

public class GamesResources implements Serializable {

    public Long total;
    public Long wins;
    public Long loses;
    public Long draws;
    public Long theirTurns;

}
