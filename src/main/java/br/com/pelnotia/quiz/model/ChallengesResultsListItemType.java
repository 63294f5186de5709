/*
 * Row kinds for challenge results; ITEM's ordinal is an item's view type.
 */
package br.com.pelnotia.quiz.model;

public enum ChallengesResultsListItemType {
    SUBHEADER,
    ITEM
}
