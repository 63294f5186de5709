/*
 * Wraps a linked list of ranking entries; the no-argument constructor leaves the list null.
 */
package br.com.pelnotia.quiz.network.resource;

import java.util.LinkedList;

public class RankResourceList {

    private LinkedList<RankingResource> list;

    public LinkedList<RankingResource> getList() {
        return list;
    }

    public RankResourceList(LinkedList<RankingResource> list) {
        this.list = list;
    }

    public RankResourceList() {
    }
}
