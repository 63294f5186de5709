/*
 * One player's ranking row with match counts, score and the player's profile.
 */
package br.com.pelnotia.quiz.network.resource;

public class RankingResource {

    public Long position;
    public Long games;
    public Long loses;
    public Long wins;
    public Long draws;
    public Long theirTurns;
    public Long score;
    public Long seasonId;
    public ProfileResource player;

    /**
     * Two rows are equal when their positions match, including when both are null; every other
     * field is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RankingResource))
            return false;
        RankingResource r = (RankingResource) o;
        if (position == null ? r.position == null : position.equals(r.position)) {
            return true;
        }
        return false;
    }
}
