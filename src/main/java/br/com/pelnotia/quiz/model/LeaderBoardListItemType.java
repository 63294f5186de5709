/*
 * Row kinds for leaderboard items; the builder's shortcuts cover all but NO_RANKED.
 */
package br.com.pelnotia.quiz.model;

public enum LeaderBoardListItemType {
    HEADER,
    NO_RANKED,
    FEATURED,
    COMMON,
    SEE_MORE,
    SMALL,
    SMALL_SELF
}
