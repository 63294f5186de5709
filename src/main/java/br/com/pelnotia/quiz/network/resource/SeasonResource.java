/*
 * Groups the current, next and previous seasons; a null next means there is no upcoming season.
 */
package br.com.pelnotia.quiz.network.resource;

import br.com.pelnotia.quiz.model.Season;

public class SeasonResource {

    public Season current;
    public Season next;
    public Season previous;

    public boolean hasNextSeason() {
        return next != null;
    }

}
