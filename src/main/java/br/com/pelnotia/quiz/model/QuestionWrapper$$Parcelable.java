/*
 * Turns a QuestionWrapper into Parcel data and back, so it can travel in an Intent or Bundle.
 * writeToParcel and CREATOR each start a fresh IdentityCollection, which the static write and read
 * then share with the QuestionResource writer and reader. An object met twice in one parcel is
 * therefore written in full once and read back as the same instance. read must take ints in
 * exactly the order write produced them: identity key, then list size, then each question.
 */
package br.com.pelnotia.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The questions list is written as its size followed by each element, and read back in the same
 * order, because a Parcel has no field names.
 */
public class QuestionWrapper$$Parcelable
    implements Parcelable, ParcelWrapper<br.com.pelnotia.quiz.model.QuestionWrapper>
{

    /**
     * The wrapped instance, handed back unchanged by getParcel.
     */
    private br.com.pelnotia.quiz.model.QuestionWrapper questionWrapper$$0;

    public QuestionWrapper$$Parcelable(br.com.pelnotia.quiz.model.QuestionWrapper questionWrapper$$2) {
        questionWrapper$$0 = questionWrapper$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags$$0) {
        // A new map for each top-level write, so keys start over for every parcel.
        write(questionWrapper$$0, parcel$$0, flags$$0, new IdentityCollection());
    }

    public static void write(br.com.pelnotia.quiz.model.QuestionWrapper questionWrapper$$1, Parcel parcel$$1, int parcelableFlags$$0, IdentityCollection identityMap$$0) {
        // A wrapper already written to this parcel is written as its key alone.
        int identity$$0 = identityMap$$0 .getKey(questionWrapper$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put gives the instance the next key, and that key precedes the list so the reader
            // meets it first.
            parcel$$1 .writeInt(identityMap$$0 .put(questionWrapper$$1));
            // A null list is written as size -1, which keeps it apart from an empty one (0).
            if (questionWrapper$$1 .questions == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(questionWrapper$$1 .questions.size());
                for (br.com.pelnotia.quiz.network.resource.QuestionResource br$com$pelnotia$quiz$network$resource$QuestionResource$$collectionElement$$0 : questionWrapper$$1 .questions) {
                    // Each question goes through the same map, so a question listed twice is
                    // written in full once and as its key after that.
                    br.com.pelnotia.quiz.network.resource.QuestionResource$$Parcelable.write(br$com$pelnotia$quiz$network$resource$QuestionResource$$collectionElement$$0, parcel$$1, parcelableFlags$$0, identityMap$$0);
                }
            }
        }
    }

    public br.com.pelnotia.quiz.model.QuestionWrapper getParcel() {
        return questionWrapper$$0;
    }

    public static br.com.pelnotia.quiz.model.QuestionWrapper read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int identity$$1 = parcel$$3 .readInt();
        // A known key is either a finished instance, returned shared, or a reserved slot, meaning
        // an object still being built refers back to itself.
        if (identityMap$$2 .containsKey(identity$$1)) {
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((br.com.pelnotia.quiz.model.QuestionWrapper) identityMap$$2 .get(identity$$1));
        }
        // A slot is reserved before the questions are read, and the instance goes under its
        // written key only once the list is set.
        int reservation$$0 = identityMap$$2 .reserve();
        br.com.pelnotia.quiz.model.QuestionWrapper questionWrapper$$3 = new br.com.pelnotia.quiz.model.QuestionWrapper();
        identityMap$$2 .put(reservation$$0, questionWrapper$$3);
        int int$$0 = parcel$$3 .readInt();
        // Size -1 gives null and the loop below runs zero times; size 3 gives an ArrayList of
        // capacity 3 and three question reads.
        java.util.List<br.com.pelnotia.quiz.network.resource.QuestionResource> list$$0 = int$$0 < 0 ? null : new java.util.ArrayList<br.com.pelnotia.quiz.network.resource.QuestionResource>(int$$0);
        for (int i$$0 = 0; i$$0 < int$$0; i$$0++) {
            list$$0 .add(br.com.pelnotia.quiz.network.resource.QuestionResource$$Parcelable.read(parcel$$3, identityMap$$2));
        }
        questionWrapper$$3 .questions = list$$0;
        // Later references to this key in the same parcel now resolve to this instance.
        identityMap$$2 .put(identity$$1, questionWrapper$$3);
        return questionWrapper$$3;
    }

    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<br.com.pelnotia.quiz.model.QuestionWrapper$$Parcelable> CREATOR = new Parcelable.Creator<br.com.pelnotia.quiz.model.QuestionWrapper$$Parcelable>() {


        public br.com.pelnotia.quiz.model.QuestionWrapper$$Parcelable createFromParcel(Parcel parcel$$2) {
            // A fresh map, matching the fresh one each write starts with.
            return new br.com.pelnotia.quiz.model.QuestionWrapper$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public br.com.pelnotia.quiz.model.QuestionWrapper$$Parcelable[] newArray(int size) {
            return new br.com.pelnotia.quiz.model.QuestionWrapper$$Parcelable[size];
        }

    }
    ;

}
