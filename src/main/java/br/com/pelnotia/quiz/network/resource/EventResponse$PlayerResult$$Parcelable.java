/*
 * Parceler wrapper that moves an EventResponse.PlayerResult across an Android Parcel. It follows
 * the same identity scheme as the PlayerInfo wrapper: a fresh IdentityCollection per top-level
 * call, full data the first time an object is met, and only its key afterwards. The three lists go
 * as a length prefix followed by each element through Java serialization. That is why Level,
 * BonusPoints and Answer implement Serializable. write and read walk the fields in one fixed
 * order, so a change to either must be mirrored in the other.
 */
package br.com.pelnotia.quiz.network.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class EventResponse$PlayerResult$$Parcelable implements Parcelable, ParcelWrapper<EventResponse.PlayerResult> {

  private EventResponse.PlayerResult playerResult$$0;

  public EventResponse$PlayerResult$$Parcelable(EventResponse.PlayerResult playerResult$$2) {
    playerResult$$0 = playerResult$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    // Starts a new identity collection, so repeat detection covers only this one parcel write.
    write(playerResult$$0, parcel$$2, flags, new IdentityCollection());

  }

  public static void write(EventResponse.PlayerResult playerResult$$1, Parcel parcel$$3, int flags$$1, IdentityCollection identityMap$$2) {
    // -1 means this object is new to the collection; any other value is its existing key.
    int identity$$1 = identityMap$$2.getKey(playerResult$$1);
    if (identity$$1 != -1) {
      parcel$$3.writeInt(identity$$1);
    } else {
      parcel$$3.writeInt(identityMap$$2.put(playerResult$$1));
      // A null list is marked with -1 and an empty list with 0, so read can rebuild null and empty
      // as different values.
      if (playerResult$$1.levelProgression == null) {
        parcel$$3.writeInt(-1);
      } else {
        // The size goes before the elements so read knows how many serialized entries follow. For
        // example, two levels write 2 and then two serialized Level objects.
        parcel$$3.writeInt(playerResult$$1.levelProgression.size());
        for (EventResponse.Level level$$1 : playerResult$$1.levelProgression) {
          parcel$$3.writeSerializable(level$$1);
        }
      }
      // The order levelProgression, coins, bonus, answers, points must match read exactly.
      parcel$$3.writeLong(playerResult$$1.coins);
      if (playerResult$$1.bonus == null) {
        parcel$$3.writeInt(-1);
      } else {
        parcel$$3.writeInt(playerResult$$1.bonus.size());
        for (EventResponse.BonusPoints bonus$$1 : playerResult$$1.bonus) {
          parcel$$3.writeSerializable(bonus$$1);
        }
      }
      if (playerResult$$1.answers == null) {
        parcel$$3.writeInt(-1);
      } else {
        parcel$$3.writeInt(playerResult$$1.answers.size());
        for (EventResponse.Answer answer$$1 : playerResult$$1.answers) {
          parcel$$3.writeSerializable(answer$$1);
        }
      }
      parcel$$3.writeLong(playerResult$$1.points);
    }
  }

  @Override
  public EventResponse.PlayerResult getParcel() {
    return playerResult$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Returns a cached instance for a known key, or else rebuilds the object with its lists in write
   * order.
   */
  public static EventResponse.PlayerResult read(Parcel parcel$$4, IdentityCollection identityMap$$5) {
    int identity$$2 = parcel$$4.readInt();
    if (identityMap$$5.containsKey(identity$$2)) {
      // A key that is reserved but not yet filled means the object is still being built, so
      // deserialization stops instead of returning it half-filled.
      if (identityMap$$5.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (EventResponse.PlayerResult) identityMap$$5.get(identity$$2);
    } else {
      // Registering the empty object before its fields lets nested references back to it resolve
      // during the build.
      int reservation$$2 = identityMap$$5.reserve();
      EventResponse.PlayerResult playerResult$$3 = new EventResponse.PlayerResult();
      identityMap$$5.put(reservation$$2, playerResult$$3);
      List<EventResponse.Level> levelProgression$$1;
      int levelProgression$$2 = parcel$$4.readInt();
      // A negative count is the null marker from write. It replaces the empty list the field
      // initializer created, so null survives the round trip.
      if (levelProgression$$2 < 0) {
        levelProgression$$1 = null;
      } else {
        // Presizes the list to the count read. A count of 0 gives an empty list, not null.
        levelProgression$$1 = new ArrayList<EventResponse.Level>(levelProgression$$2);
        for (int levelProgression$$1$$0 = 0; levelProgression$$1$$0 < levelProgression$$2; levelProgression$$1$$0++) {
          EventResponse.Level level$$3;
          // Each element comes back through Java deserialization, so the concrete class must match
          // what write sent.
          level$$3 = (EventResponse.Level) parcel$$4.readSerializable();
          levelProgression$$1.add(level$$3);
        }
      }
      playerResult$$3.levelProgression = levelProgression$$1;
      long coins$$1 = parcel$$4.readLong();
      playerResult$$3.coins = coins$$1;
      List<EventResponse.BonusPoints> bonus$$1;
      int bonus$$2 = parcel$$4.readInt();
      if (bonus$$2 < 0) {
        bonus$$1 = null;
      } else {
        bonus$$1 = new ArrayList<EventResponse.BonusPoints>(bonus$$2);
        for (int bonus$$1$$0 = 0; bonus$$1$$0 < bonus$$2; bonus$$1$$0++) {
          EventResponse.BonusPoints bonus$$3;
          bonus$$3 = (EventResponse.BonusPoints) parcel$$4.readSerializable();
          bonus$$1.add(bonus$$3);
        }
      }
      playerResult$$3.bonus = bonus$$1;
      List<EventResponse.Answer> answers$$1;
      int answers$$2 = parcel$$4.readInt();
      if (answers$$2 < 0) {
        answers$$1 = null;
      } else {
        answers$$1 = new ArrayList<EventResponse.Answer>(answers$$2);
        for (int answers$$1$$0 = 0; answers$$1$$0 < answers$$2; answers$$1$$0++) {
          EventResponse.Answer answer$$3;
          answer$$3 = (EventResponse.Answer) parcel$$4.readSerializable();
          answers$$1.add(answer$$3);
        }
      }
      playerResult$$3.answers = answers$$1;
      long points$$1 = parcel$$4.readLong();
      playerResult$$3.points = points$$1;
      // Also maps the key read from the parcel to this instance, so later repeats of that key
      // resolve to it.
      identityMap$$5.put(identity$$2, playerResult$$3);
      return playerResult$$3;
    }
  }

  public static final Parcelable.Creator<EventResponse$PlayerResult$$Parcelable> CREATOR = new Parcelable.Creator<EventResponse$PlayerResult$$Parcelable>() {
    @Override
    public EventResponse$PlayerResult$$Parcelable[] newArray(int size) {
      return new EventResponse$PlayerResult$$Parcelable[size];
    }

    @Override
    public EventResponse$PlayerResult$$Parcelable createFromParcel(Parcel parcel$$21) {
      // Each unparcel gets its own identity collection, so keys from other parcels are never
      // reused.
      return new EventResponse$PlayerResult$$Parcelable(read(parcel$$21, new IdentityCollection()));
    }
  };
}
