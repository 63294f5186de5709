/*
 * Wraps a nullable TopicType as an Android Parcelable. Each value is written as a handle followed
 * by its constant name, or as just the handle when the shared IdentityCollection has already seen
 * it; read mirrors that layout.
 */
package pelnotia.model.topic

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `TopicType$$Parcelable`(private val topicType: TopicType?): Parcelable, ParcelWrapper<TopicType> {

  override fun getParcel() = topicType

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    write(topicType, dest, flags, IdentityCollection())
  }

  companion object {

    @JvmField
    val CREATOR = object: Parcelable.Creator<`TopicType$$Parcelable`> {
      override fun createFromParcel(source: Parcel) = `TopicType$$Parcelable`(`TopicType$$Parcelable`.read(source, IdentityCollection()))

      override fun newArray(size: Int) = arrayOfNulls<`TopicType$$Parcelable`>(size)
    }

    @JvmStatic
    fun write(value: TopicType?, dest: Parcel, flags: Int, identityCollection: IdentityCollection) {
      // -1 means the value has not yet been written to this parcel.
      val key = identityCollection.getKey(value)
      if (key != -1) {
        dest.writeInt(key)
      } else {
        val handle = identityCollection.put(value)
        dest.writeInt(handle)
        // A null value writes a null string, which read turns back into a null type.
        dest.writeString(value?.name)
      }
    }

    @JvmStatic
    fun read(input: Parcel, identityCollection: IdentityCollection): TopicType? {
      val key = input.readInt()
      return if (identityCollection.containsKey(key)) {
        if (!identityCollection.isReserved(key)) {
          identityCollection.get(key) as TopicType
        } else {
          throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
        }
      } else {
        // For an unseen key the name follows the handle; valueOf rejects unknown names with
        // IllegalArgumentException.
        val name = input.readString()
        val type: TopicType? = name?.let { TopicType.valueOf(it) }
        identityCollection.put(key, type)
        type
      }
    }
  }
}
