/*
 * Wraps a CategoryTopic as an Android Parcelable. write and read encode the same field sequence in
 * the same order. Nested topics go through Topic$$Parcelable with the same shared
 * IdentityCollection, so an object seen twice in one parcel is written once and afterwards
 * referenced by its handle.
 */
package pelnotia.model.topic

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `CategoryTopic$$Parcelable`(private val categoryTopic: CategoryTopic): Parcelable, ParcelWrapper<CategoryTopic> {

  override fun getParcel() = categoryTopic

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    write(categoryTopic, dest, flags, IdentityCollection())
  }

  companion object {

    @JvmField
    val CREATOR = object: Parcelable.Creator<`CategoryTopic$$Parcelable`> {
      override fun createFromParcel(source: Parcel) = `CategoryTopic$$Parcelable`(`CategoryTopic$$Parcelable`.read(source, IdentityCollection()))

      override fun newArray(size: Int) = arrayOfNulls<`CategoryTopic$$Parcelable`>(size)
    }

    @JvmStatic
    fun write(value: CategoryTopic?, dest: Parcel, flags: Int, identityCollection: IdentityCollection) {
      // getKey gives -1 for an object not yet written; otherwise only its handle is written and
      // the fields are not repeated.
      var handle = identityCollection.getKey(value)
      if (handle != -1) {
        dest.writeInt(handle)
        return
      }
      handle = identityCollection.put(value)
      dest.writeInt(handle)
      // Nullable ints are a marker then the value: id 7 writes 1, 7; a null id writes only -1.
      dest.writeInt(if (value!!.id == null) -1 else 1)
      value.id?.let {
        dest.writeInt(it)
      }
      dest.writeString(value.category)
      // A size of -1 marks a null list, distinguishing it from an empty one written as size 0.
      dest.writeInt(if (value.list == null) -1 else value.list!!.size)
      value.list?.forEach { thing ->
        `Topic$$Parcelable`.write(thing, dest, flags, identityCollection)
      }
    }

    @JvmStatic
    fun read(input: Parcel, identityCollection: IdentityCollection): CategoryTopic {
      var data: CategoryTopic?
      val key = input.readInt()

      // Key already known: return the earlier instance instead of reading fields again.
      if (identityCollection.containsKey(key)) {
        if (identityCollection.isReserved(key))
          throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable" + " and deseralization cannot continue.  This error is most likely due to" + " using @ParcelConstructor or @ParcelFactory.")
        else
          data = identityCollection.get(key) as CategoryTopic
        return data
      }

      // The empty instance is registered before its fields and nested topics are read, and is
      // stored under the stream key once complete.
      val reservation = identityCollection.reserve()
      data = CategoryTopic()
      identityCollection.put(reservation, data)

      data.id = if (input.readInt() < 0) null else input.readInt()
      data.category = input.readString()
      val sizeOfList = input.readInt()
      val list = if (sizeOfList < 0) null else ArrayList<Topic>(sizeOfList)
      // For a null list sizeOfList is -1, so the range 0..-2 is empty and list!! is never reached.
      for (i in 0..sizeOfList - 1) {
        list!!.add(`Topic$$Parcelable`.read(input, identityCollection))
      }
      data.list = list
      identityCollection.put(key, data)
      return data
    }
  }
}
