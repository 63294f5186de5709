package br.com.pelnotia.quiz.model;

/**
 * The row kinds for a profile statistics list. The order fixes each ordinal.
 */
public enum ProfileStatisticsListItemType {
    HEADER,
    SUB_HEADER,
    ITEM,
    FOOTER,
    NO_RANKED
}
