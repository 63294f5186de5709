/*
 * Wraps a Topic as an Android Parcelable. write emits a fixed sequence of fields and read consumes
 * exactly the same sequence, so any added, removed or reordered field must change both methods
 * together. A shared IdentityCollection lets a Topic already written to the same parcel be emitted
 * as a bare handle; CategoryTopic$$Parcelable calls these methods for nested topics.
 */
package pelnotia.model.topic

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Topic$$Parcelable`(private val topic: Topic): Parcelable, ParcelWrapper<Topic> {

  override fun getParcel() = topic

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    write(topic, dest, flags, IdentityCollection())
  }

  companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<`Topic$$Parcelable`> = object: Parcelable.Creator<`Topic$$Parcelable`> {

          override fun newArray(size: Int) = arrayOfNulls<`Topic$$Parcelable`>(size)

          override fun createFromParcel(parcel: Parcel) = `Topic$$Parcelable`(read(parcel, IdentityCollection()))
      }

    @JvmStatic
    fun write(value: Topic?, dest: Parcel, flags: Int, identityCollection: IdentityCollection) {
      // A Topic already present in the collection is written as its handle only.
      var handle = identityCollection.getKey(value)
      if (handle != -1) {
        dest.writeInt(handle)
        return
      }
      handle = identityCollection.put(value)
      dest.writeInt(handle)
      dest.writeString(value!!.image)
      dest.writeString(value.product)
      // Nullable numbers and booleans write -1 for null, else 1 then the value; booleans store
      // true as 1 and false as 0.
      dest.writeInt(if (value.level == null) -1 else 1)
      value.level?.let {
        dest.writeInt(it)
      }
      // The enum is sent by constant name, for example PAID, or as a null string.
      val typeHandle = if (value.type != null) value.type!!.name else null
      dest.writeString(typeHandle)
      dest.writeString(value.content)
      dest.writeInt(if (value.hour == null) -1 else 1)
      value.hour?.let {
        dest.writeInt(if (it) 1 else 0)
      }
      dest.writeString(value.price)
      dest.writeInt(if (value.enable == null) -1 else 1)
      value.enable?.let {
        dest.writeInt(if (it) 1 else 0)
      }
      dest.writeString(value.name)
      dest.writeString(value.currency)
      dest.writeInt(if (value.id == null) -1 else 1)
      value.id?.let {
        dest.writeInt(it)
      }
      dest.writeInt(if (value.time == null) -1 else 1)
      value.time?.let {
        dest.writeInt(it)
      }
      dest.writeInt(if (value.position == null) -1 else 1)
      value.position?.let {
        dest.writeInt(it)
      }
      // category is the last field written; read must finish on the same field.
      dest.writeString(value.category)
    }

    @JvmStatic
    fun read(input: Parcel, identityCollection: IdentityCollection): Topic {
      var data: Topic?
      val key = input.readInt()

      if (identityCollection.containsKey(key)) {
        if (identityCollection.isReserved(key))
          throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable" + " and deseralization cannot continue.  This error is most likely due to" + " using @ParcelConstructor or @ParcelFactory.")
        else
          data = identityCollection.get(key) as Topic
        return data
      }

      // Register the empty topic before reading fields so the collection already holds it; it is
      // stored under the stream key at the end.
      val reservation = identityCollection.reserve()
      data = Topic()
      identityCollection.put(reservation, data)

      data.image = input.readString()
      data.product = input.readString()
      val level_isNull: Boolean
      level_isNull = input.readInt() < 0
      data.level = if (level_isNull) null else input.readInt()
      // valueOf throws IllegalArgumentException if the name matches no TopicType constant.
      data.type = input.readString()?.run {
        TopicType.valueOf(this)
      }
      data.content = input.readString()
      val hour_isNull: Boolean
      hour_isNull = input.readInt() < 0
      // Any stored value other than 1 reads back as false.
      data.hour = if (hour_isNull) null else input.readInt() == 1
      data.price = input.readString()
      val enable_isNull: Boolean
      enable_isNull = input.readInt() < 0
      data.enable = if (enable_isNull) null else input.readInt() == 1
      data.name = input.readString()
      data.currency = input.readString()
      val id_isNull: Boolean
      id_isNull = input.readInt() < 0
      data.id = if (id_isNull) null else input.readInt()
      val time_isNull: Boolean
      time_isNull = input.readInt() < 0
      data.time = if (time_isNull) null else input.readInt()
      val position_isNull: Boolean
      position_isNull = input.readInt() < 0
      data.position = if (position_isNull) null else input.readInt()
      data.category = input.readString()
      // Map the key read at the start to the finished topic so later handles in the same parcel
      // resolve to it.
      identityCollection.put(key, data)
      return data
    }
  }
}
