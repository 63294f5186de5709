/*
 * Scope of a leaderboard: the global ranking or one region's.
 */
package br.com.pelnotia.quiz.model;

public enum LeaderboardType {
    GLOBAL,
    REGION
}
