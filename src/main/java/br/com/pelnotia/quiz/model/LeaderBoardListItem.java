/*
 * Describes one row of a leaderboard list: its row kind, an optional ranking entry and an optional
 * topic, all public and mutable. The builder writes straight into one item it creates up front,
 * and each of its shortcut methods sets one fixed type.
 */
package br.com.pelnotia.quiz.model;

import br.com.pelnotia.quiz.network.resource.RankingResource;

import pelnotia.model.topic.Topic;

public class LeaderBoardListItem {
    public RankingResource rankingResource;

    public LeaderBoardListItemType type;

    public Topic topic;

    public static class LeaderBoardListItemBuilder {

        /**
         * create returns this same instance, so builder calls made after create still change the
         * returned item, and a second create returns the same object.
         */
        private LeaderBoardListItem inner = new LeaderBoardListItem();

        public LeaderBoardListItemBuilder() {

        }

        public LeaderBoardListItemBuilder type(LeaderBoardListItemType type) {
            inner.type = type;

            return this;
        }

        public LeaderBoardListItemBuilder header() {
            inner.type = LeaderBoardListItemType.HEADER;

            return this;
        }

        public LeaderBoardListItemBuilder featured() {
            inner.type = LeaderBoardListItemType.FEATURED;

            return this;
        }

        public LeaderBoardListItemBuilder common() {
            inner.type = LeaderBoardListItemType.COMMON;

            return this;
        }

        public LeaderBoardListItemBuilder small() {
            inner.type = LeaderBoardListItemType.SMALL;

            return this;
        }

        public LeaderBoardListItemBuilder smallSelf() {
            inner.type = LeaderBoardListItemType.SMALL_SELF;

            return this;
        }

        public LeaderBoardListItemBuilder seeMore() {
            inner.type = LeaderBoardListItemType.SEE_MORE;

            return this;
        }

        public LeaderBoardListItemBuilder rankResource(RankingResource rankingResource) {
            inner.rankingResource = rankingResource;

            return this;
        }

        public LeaderBoardListItemBuilder topic(Topic topic) {
            inner.topic = topic;

            return this;
        }

        /**
         * Performs no checks: any field not set, type included, is null on the returned item.
         */
        public LeaderBoardListItem create() {
            return inner;
        }
    }
}
