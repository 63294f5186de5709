/*
 * Holds a player's profile as read from the server by Gson, made parcelable with Parceler. Several
 * fields use local names that differ from their JSON keys through SerializedName. Two nested
 * parcelable types group the ad settings and the in-game score figures. The boolean accessors at
 * the end expose the renamed flags, and setPrivate is the only one that writes.
 */
package br.com.pelnotia.quiz.network.resource;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class ProfileResource {

    public String name;
    public long level;
    public long rank;
    public boolean hasDefaultAvatar;
    public long points;
    public ScoreInGame scoreInGame;
    public String avatar;
    public String countryName;
    public GamesResources gameInfo;
    public String country;
    public String title;
    public String region;
    public long coins;
    public long regionRank;
    public long position;
    /**
     * Boxed, unlike the other numeric fields, so it is null rather than 0 when no value is set.
     */
    public Long regionId;
    public String state;
    public long score;
    @SerializedName("adsSettings")
    public Setting setting;
    public long id;
    @SerializedName("notificationsEnabled")
    public boolean notification;
    @SerializedName("soundEnabled")
    public boolean music;
    @SerializedName("sfxEnabled")
    public boolean effect;
    /**
     * Mapped to the JSON key private, which is a reserved word in Java and cannot name a field.
     */
    @SerializedName("private")
    public boolean privacity;


    @Parcel
    public static class Setting {

        @SerializedName("adsGamesFree")
        public int amount;

        @SerializedName("removeAds")
        public boolean advert;

    }

    @Parcel
    public static class ScoreInGame {

        public long points;
        public long coins;

    }

    public boolean isMusic() {
        return music;
    }

    public boolean isEffect() {
        return effect;
    }

    public boolean isNotification() {
        return notification;
    }

    public boolean isPrivate() {
        return privacity;
    }

    public void setPrivate(boolean privacity) {
        this.privacity = privacity;
    }

}
