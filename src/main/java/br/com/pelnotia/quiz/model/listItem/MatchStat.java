/*
 * Holds one match's summary: game id, coin and point totals, players, questions, topic, per-player
 * results and a result name. @Parcel lets the wrapper fill its public fields, and Serializable
 * also permits Java serialization.
 */
package br.com.pelnotia.quiz.model.listItem;

import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.network.resource.QuestionResource;

import pelnotia.model.topic.Topic;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class MatchStat implements Serializable {
    public boolean loadDataFromBackend;
    public String gameId;
    public long coinsInGame;
    public long pointsInGame;
    /**
     * Both arrays start with two null slots, so a new MatchStat already has two player positions.
     */
    public EventResponse.PlayerInfo players[] = {null, null};
    public List<QuestionResource> questions;
    public Topic topic;
    public EventResponse.PlayerResult playerResults[] = {null, null};
    public String resultName;
}
