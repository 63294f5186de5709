/*
 * Parceler wrapper that moves an EventResponse.PlayerInfo across an Android Parcel. writeToParcel
 * and the CREATOR each start a fresh IdentityCollection and delegate to the static write and read,
 * which other wrappers can also call with a shared collection. An object already seen in that
 * collection is written as just its integer key. A reader given the same key hands back the
 * instance it already built, so shared references survive the round trip. write and read must keep
 * the same field order, because the parcel holds only raw values with no names.
 */
package br.com.pelnotia.quiz.network.resource;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class EventResponse$PlayerInfo$$Parcelable implements Parcelable, ParcelWrapper<EventResponse.PlayerInfo> {

  /**
   * The wrapped object; getParcel returns it unchanged.
   */
  private EventResponse.PlayerInfo playerInfo$$0;

  public EventResponse$PlayerInfo$$Parcelable(EventResponse.PlayerInfo playerInfo$$2) {
    playerInfo$$0 = playerInfo$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    write(playerInfo$$0, parcel$$2, flags, new IdentityCollection());

  }

  public static void write(EventResponse.PlayerInfo playerInfo$$1, Parcel parcel$$3, int flags$$1, IdentityCollection identityMap$$2) {
    // getKey yields -1 when this object has not yet been written through this collection.
    int identity$$1 = identityMap$$2.getKey(playerInfo$$1);
    if (identity$$1 != -1) {
      // Repeat reference: only the key is written. For example, the same PlayerInfo written twice
      // gives its full fields first and then just its key.
      parcel$$3.writeInt(identity$$1);
    } else {
      parcel$$3.writeInt(identityMap$$2.put(playerInfo$$1));
      // Field order from here must match the reads in read exactly, or every later value lands in
      // the wrong field.
      parcel$$3.writeString(playerInfo$$1.country);
      parcel$$3.writeLong(playerInfo$$1.coins);
      parcel$$3.writeLong(playerInfo$$1.level);
      parcel$$3.writeString(playerInfo$$1.name);
      parcel$$3.writeLong(playerInfo$$1.id);
      // Parcel has no boolean write here, so the flag goes as 1 or 0; read treats only 1 as true.
      parcel$$3.writeInt(playerInfo$$1.privacity ? 1 : 0);
      parcel$$3.writeString(playerInfo$$1.avatar);
      parcel$$3.writeLong(playerInfo$$1.position);
      parcel$$3.writeString(playerInfo$$1.title);
      parcel$$3.writeString(playerInfo$$1.email);
      parcel$$3.writeLong(playerInfo$$1.points);
    }
  }

  @Override
  public EventResponse.PlayerInfo getParcel() {
    return playerInfo$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads the key first, then either returns a known instance or builds a new one field by field.
   */
  public static EventResponse.PlayerInfo read(Parcel parcel$$4, IdentityCollection identityMap$$5) {
    int identity$$2 = parcel$$4.readInt();
    if (identityMap$$5.containsKey(identity$$2)) {
      // A key that is only reserved points to an object still being built, so returning it would
      // expose a half-filled instance.
      if (identityMap$$5.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (EventResponse.PlayerInfo) identityMap$$5.get(identity$$2);
    } else {
      // The new object is registered before its fields are read, so a nested reference back to it
      // can resolve during the build.
      int reservation$$2 = identityMap$$5.reserve();
      EventResponse.PlayerInfo playerInfo$$3 = new EventResponse.PlayerInfo();
      identityMap$$5.put(reservation$$2, playerInfo$$3);
      String country$$1 = parcel$$4.readString();
      playerInfo$$3.country = country$$1;
      long coins$$1 = parcel$$4.readLong();
      playerInfo$$3.coins = coins$$1;
      long level$$1 = parcel$$4.readLong();
      playerInfo$$3.level = level$$1;
      String name$$1 = parcel$$4.readString();
      playerInfo$$3.name = name$$1;
      long id$$1 = parcel$$4.readLong();
      playerInfo$$3.id = id$$1;
      boolean privacity$$1 = parcel$$4.readInt() == 1;
      playerInfo$$3.privacity = privacity$$1;
      String avatar$$1 = parcel$$4.readString();
      playerInfo$$3.avatar = avatar$$1;
      long position$$1 = parcel$$4.readLong();
      playerInfo$$3.position = position$$1;
      String title$$1 = parcel$$4.readString();
      playerInfo$$3.title = title$$1;
      String email$$1 = parcel$$4.readString();
      playerInfo$$3.email = email$$1;
      long points$$1 = parcel$$4.readLong();
      playerInfo$$3.points = points$$1;
      // Also records the object under the key read from the parcel, so later repeats of that key
      // return this same instance.
      identityMap$$5.put(identity$$2, playerInfo$$3);
      return playerInfo$$3;
    }
  }

  public static final Parcelable.Creator<EventResponse$PlayerInfo$$Parcelable> CREATOR = new Parcelable.Creator<EventResponse$PlayerInfo$$Parcelable>() {
    @Override
    public EventResponse$PlayerInfo$$Parcelable[] newArray(int size) {
      return new EventResponse$PlayerInfo$$Parcelable[size];
    }

    @Override
    public EventResponse$PlayerInfo$$Parcelable createFromParcel(Parcel parcel$$19) {
      // Each top-level unparcel uses a new collection, so keys never carry over between separate
      // parcels.
      return new EventResponse$PlayerInfo$$Parcelable(read(parcel$$19, new IdentityCollection()));
    }
  };
}
