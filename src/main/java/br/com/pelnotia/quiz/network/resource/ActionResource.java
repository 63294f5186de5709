/*
 * Plain data holder naming a game, a player and the type of action taken.
 */
package br.com.pelnotia.quiz.network.resource;

public class ActionResource {

    public String gameId;
    public long playerId;
    public String type;

}
