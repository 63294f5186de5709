/*
 * Describes a fetched game: its topic, power-ups, questions and players. Each player carries an
 * event list. The player's profile is not stored directly; it is read from the payload of that
 * player's "selected" event.
 */
package br.com.pelnotia.quiz.network.resource;

public class GameResponse {


    public class GameDetails{

        public String id;
        public String serverId;
        public long topicId;
        public PowerUpResource[] powerUps;
        public Player[] players;
        public QuestionResource[] questions;
    }

    public class Player{
        public FSM fsm;

        /**
         * Scans events in order and decodes the playerInfo node of the first event named
         * "selected". It returns null when fsm is null or no such event exists. The events array
         * and every event name must be non-null.
         */
        public EventResponse.PlayerInfo getPlayerInfo(){
            if(fsm == null){
                return null;
            }

            for(EventResponse e : fsm.events){
                if(e.name.equals("selected")){
                    return e.getData("playerInfo", EventResponse.PlayerInfo.class);
                }
            }

            return null;
        }

    }

    public class GameLinks{
        public String actions;
        public String events;
    }

    public class FSM{
        public EventResponse[] events;
    }

    public GameDetails game;

}
