/*
 * Mutable, serializable player profile with public fields for identity, progression and ranking.
 * The two constructors differ only in whether they also set points; coins, level and surrendered
 * are set by neither and start at 0 or false.
 */
package br.com.pelnotia.quiz.model;

import java.io.Serializable;

public class Profile implements Serializable {
    public long id;

    public long coins;

    public long level;

    public String name;

    public String title;

    public String email;

    public String avatar;

    public String country;

    public long rank;

    public long points;

    public boolean surrendered;

    public Profile() {}

    public Profile(
            long id, String name, String title,
            String email, String avatar, String country, long rank) {

        this.id = id;
        this.name = name;
        this.title = title;
        this.email = email;
        this.avatar = avatar;
        this.country = country;
        this.rank = rank;
    }

    /**
     * Same as the seven-argument constructor plus points; with the other one, points stays 0.
     */
    public Profile(
            long id, String name, String title, String email,
            String avatar, String country, long rank,
            long points) {

        this.id = id;
        this.name = name;
        this.title = title;
        this.email = email;
        this.avatar = avatar;
        this.country = country;
        this.rank = rank;
        this.points = points;
    }

    public void ready() {}

    public void surrender() {}
}
