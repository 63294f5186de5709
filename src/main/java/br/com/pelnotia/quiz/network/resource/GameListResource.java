/*
 * Holds a list of games, each with its topic and players. The helpers pick the caller's own player
 * and the other player out of a game by matching profile ids.
 */
package br.com.pelnotia.quiz.network.resource;

import pelnotia.model.topic.Topic;

import java.util.List;

public class GameListResource {
    public List<GameDetail> list;


    public static class GameDetail {
        public String id;
        public String serverId;
        public Topic topic;
        public List<ProfileResource> players;


        /**
         * Returns the first non-null player whose id equals me.id. For players with ids 5 and 9
         * and me.id 5, it returns the player with id 5. It returns null when me, the list or any
         * match is missing.
         */
        public ProfileResource getYou(ProfileResource me) {
            if (me == null || this.players == null) {
                return null;
            }

            for (ProfileResource p : players) {

                if (p != null && p.id == me.id) {
                    return p;
                }
            }
            return null;
        }


        /**
         * Returns the first non-null player whose id differs from me.id. With ids 5 and 9 and
         * me.id 5, this is the player with id 9. With more than two players, only the first
         * mismatch is returned.
         */
        public ProfileResource getOpponent(ProfileResource me) {
            if (me == null || this.players == null) {
                return null;
            }

            for (ProfileResource p : players) {

                if (p != null && p.id != me.id) {
                    return p;
                }
            }
            return null;
        }


    }
}
