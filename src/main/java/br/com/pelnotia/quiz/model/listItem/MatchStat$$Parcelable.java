/*
 * Wraps a MatchStat so it can travel in an Android Parcel, writing its fields in a fixed order and
 * reading them back in exactly that order. write and read each pass one IdentityCollection down to
 * the PlayerInfo, QuestionResource, Topic and PlayerResult wrappers they call. An object met a
 * second time is therefore encoded only as its integer key and resolved from the map on reading.
 * writeToParcel and CREATOR each start with a fresh map, so keys are only meaningful within one
 * parcel. Any change to the field order in write must be mirrored in read, or every later value is
 * misread.
 */
package br.com.pelnotia.quiz.model.listItem;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MatchStat$$Parcelable
    implements Parcelable, ParcelWrapper<br.com.pelnotia.quiz.model.listItem.MatchStat>
{

    /**
     * The wrapped instance, handed out unchanged by getParcel.
     */
    private br.com.pelnotia.quiz.model.listItem.MatchStat matchStat$$0;

    public MatchStat$$Parcelable(br.com.pelnotia.quiz.model.listItem.MatchStat matchStat$$2) {
        matchStat$$0 = matchStat$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags$$0) {
        // A new map per top-level write keeps identity keys scoped to this one parcel.
        write(matchStat$$0, parcel$$0, flags$$0, new IdentityCollection());
    }

    public static void write(br.com.pelnotia.quiz.model.listItem.MatchStat matchStat$$1, Parcel parcel$$1, int parcelableFlags$$0, IdentityCollection identityMap$$0) {
        // A result of -1 means this instance has not been written yet in this parcel.
        int identity$$0 = identityMap$$0 .getKey(matchStat$$1);
        if (identity$$0 != -1) {
            // Already written: only its key goes out, and read returns the instance it built
            // earlier for that key.
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put assigns the next key, which is written first so the reader can tell a new object
            // from a back-reference.
            parcel$$1 .writeInt(identityMap$$0 .put(matchStat$$1));
            // The boolean is stored as 1 or 0; read treats only 1 as true.
            parcel$$1 .writeInt((matchStat$$1 .loadDataFromBackend)?1:0);
            parcel$$1 .writeString(matchStat$$1 .gameId);
            parcel$$1 .writeLong(matchStat$$1 .coinsInGame);
            parcel$$1 .writeLong(matchStat$$1 .pointsInGame);
            // A null array is written as count -1, so the reader can tell null from an empty array
            // (count 0). The default two-slot players array writes 2, then two entries.
            if (matchStat$$1 .players == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(matchStat$$1 .players.length);
                for (br.com.pelnotia.quiz.network.resource.EventResponse.PlayerInfo br$com$pelnotia$quiz$network$resource$EventResponse$PlayerInfo$$collectionElement$$1 : matchStat$$1 .players) {
                    br.com.pelnotia.quiz.network.resource.EventResponse$PlayerInfo$$Parcelable.write(br$com$pelnotia$quiz$network$resource$EventResponse$PlayerInfo$$collectionElement$$1, parcel$$1, parcelableFlags$$0, identityMap$$0);
                }
            }
            // Lists use the same -1 marker for null; otherwise the size goes out, then each
            // element in iteration order.
            if (matchStat$$1 .questions == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(matchStat$$1 .questions.size());
                for (br.com.pelnotia.quiz.network.resource.QuestionResource br$com$pelnotia$quiz$network$resource$QuestionResource$$collectionElement$$1 : matchStat$$1 .questions) {
                    br.com.pelnotia.quiz.network.resource.QuestionResource$$Parcelable.write(br$com$pelnotia$quiz$network$resource$QuestionResource$$collectionElement$$1, parcel$$1, parcelableFlags$$0, identityMap$$0);
                }
            }
            // Topic gets no null marker here; its own wrapper writes whatever it needs.
            pelnotia.model.topic.Topic$$Parcelable.write(matchStat$$1 .topic, parcel$$1, parcelableFlags$$0, identityMap$$0);
            if (matchStat$$1 .playerResults == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(matchStat$$1 .playerResults.length);
                for (br.com.pelnotia.quiz.network.resource.EventResponse.PlayerResult br$com$pelnotia$quiz$network$resource$EventResponse$PlayerResult$$collectionElement$$1 : matchStat$$1 .playerResults) {
                    br.com.pelnotia.quiz.network.resource.EventResponse$PlayerResult$$Parcelable.write(br$com$pelnotia$quiz$network$resource$EventResponse$PlayerResult$$collectionElement$$1, parcel$$1, parcelableFlags$$0, identityMap$$0);
                }
            }
            parcel$$1 .writeString(matchStat$$1 .resultName);
        }
    }

    public br.com.pelnotia.quiz.model.listItem.MatchStat getParcel() {
        return matchStat$$0;
    }

    /**
     * Reads one MatchStat, consuming values in the order write produced them, and returns a shared
     * instance for a repeated key.
     */
    public static br.com.pelnotia.quiz.model.listItem.MatchStat read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$2 .containsKey(identity$$1)) {
            if (identityMap$$2 .isReserved(identity$$1)) {
                // A key that is still only reserved belongs to an object whose fields are still
                // being read, so returning it would expose a half-built instance.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((br.com.pelnotia.quiz.model.listItem.MatchStat) identityMap$$2 .get(identity$$1));
        }
        // The empty instance is registered before its fields are read, so nested wrappers that
        // meet a back-reference to it can resolve it.
        int reservation$$0 = identityMap$$2 .reserve();
        br.com.pelnotia.quiz.model.listItem.MatchStat matchStat$$3 = new br.com.pelnotia.quiz.model.listItem.MatchStat();
        identityMap$$2 .put(reservation$$0, matchStat$$3);
        matchStat$$3 .loadDataFromBackend = parcel$$3 .readInt()==1;
        matchStat$$3 .gameId = parcel$$3 .readString();
        matchStat$$3 .coinsInGame = parcel$$3 .readLong();
        matchStat$$3 .pointsInGame = parcel$$3 .readLong();
        int int$$0 = parcel$$3 .readInt();
        // A negative count restores null; zero gives an empty array. For example, 2 allocates two
        // slots, each filled by the PlayerInfo wrapper.
        br.com.pelnotia.quiz.network.resource.EventResponse.PlayerInfo[] putil$$0 = int$$0 < 0 ? null : new br.com.pelnotia.quiz.network.resource.EventResponse.PlayerInfo  [int$$0];
        for (int i$$1 = 0; i$$1 < int$$0; i$$1++) {
            putil$$0 [i$$1] = br.com.pelnotia.quiz.network.resource.EventResponse$PlayerInfo$$Parcelable.read(parcel$$3, identityMap$$2);
        }
        matchStat$$3 .players = putil$$0;
        int int$$1 = parcel$$3 .readInt();
        // The list is presized to the count read; as with the arrays, a negative count yields
        // null.
        java.util.List<br.com.pelnotia.quiz.network.resource.QuestionResource> list$$0 = int$$1 < 0 ? null : new java.util.ArrayList<br.com.pelnotia.quiz.network.resource.QuestionResource>(int$$1);
        for (int i$$2 = 0; i$$2 < int$$1; i$$2++) {
            list$$0 .add(br.com.pelnotia.quiz.network.resource.QuestionResource$$Parcelable.read(parcel$$3, identityMap$$2));
        }
        matchStat$$3 .questions = list$$0;
        matchStat$$3 .topic = pelnotia.model.topic.Topic$$Parcelable.read(parcel$$3, identityMap$$2);
        int int$$2 = parcel$$3 .readInt();
        br.com.pelnotia.quiz.network.resource.EventResponse.PlayerResult[] putil$$1 = int$$2 < 0 ? null : new br.com.pelnotia.quiz.network.resource.EventResponse.PlayerResult  [int$$2];
        for (int i$$3 = 0; i$$3 < int$$2; i$$3++) {
            putil$$1 [i$$3] = br.com.pelnotia.quiz.network.resource.EventResponse$PlayerResult$$Parcelable.read(parcel$$3, identityMap$$2);
        }
        matchStat$$3 .playerResults = putil$$1;
        matchStat$$3 .resultName = parcel$$3 .readString();
        // Records the finished instance under the key read from the parcel, so later references to
        // that key return it.
        identityMap$$2 .put(identity$$1, matchStat$$3);
        return matchStat$$3;
    }

    /**
     * 0 tells Android the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild the wrapper; each call reads with its own fresh identity map.
     */
    public static final Parcelable.Creator<br.com.pelnotia.quiz.model.listItem.MatchStat$$Parcelable> CREATOR = new Parcelable.Creator<br.com.pelnotia.quiz.model.listItem.MatchStat$$Parcelable>() {


        public br.com.pelnotia.quiz.model.listItem.MatchStat$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new br.com.pelnotia.quiz.model.listItem.MatchStat$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public br.com.pelnotia.quiz.model.listItem.MatchStat$$Parcelable[] newArray(int size) {
            return new br.com.pelnotia.quiz.model.listItem.MatchStat$$Parcelable[size];
        }

    }
    ;

}
