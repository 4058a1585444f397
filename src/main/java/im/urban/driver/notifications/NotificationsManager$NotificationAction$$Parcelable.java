/*
 * Writes a NotificationAction into an Android Parcel and rebuilds it, for Parcels.wrap and
 * Parcels.unwrap as used with EXTRA_ACTION_INFO. Serialized fields are the tag, close flag and
 * name, in that order; mAction is transient and skipped, so an unwrapped action always has a null
 * mAction. An IdentityCollection per operation maps each instance to an integer id, so an object
 * seen twice is written once and referenced by id afterwards.
 */
package im.urban.driver.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NotificationsManager$NotificationAction$$Parcelable  implements Parcelable, ParcelWrapper<NotificationsManager.NotificationAction>
{
    /**
     * Android finds this field by name to rebuild the wrapper from a Parcel.
     */
    public static final Creator CREATOR = new Creator();

    private NotificationsManager.NotificationAction notificationAction;

    public NotificationsManager$NotificationAction$$Parcelable(NotificationsManager.NotificationAction notificationAction)
    {
        this.notificationAction = notificationAction;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(this.notificationAction, parcel, flags, new IdentityCollection());
    }

    public static void write(NotificationsManager.NotificationAction object, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int id = identityMap.getKey(object);
        // Already written in this pass, so only its id goes out, and read returns the instance it
        // built earlier.
        if(id != -1) {
            parcel.writeInt(id);
        } else {
            int e = identityMap.put(object);

            parcel.writeInt(e);
            // Field order here must match read exactly, since Parcel values carry no names.
            parcel.writeInt(object.mNotificationTag);
            parcel.writeInt(object.mCloseAfterClick ? 1 : 0);
            parcel.writeString(object.mName);
        }
    }

    public NotificationsManager.NotificationAction getParcel()
    {
        return this.notificationAction;
    }

    public static NotificationsManager.NotificationAction read(Parcel parcel, IdentityCollection identityMap)
    {
        int id = parcel.readInt();
        NotificationsManager.NotificationAction result;
        if(identityMap.containsKey(id)) {
            // A reserved id belongs to an instance still being built, so reaching it again means a
            // reference loop.
            if(identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            result = (NotificationsManager.NotificationAction)identityMap.get(id);
        } else {
            // The id is reserved before the fields are read so that a nested reference back to
            // this instance can be detected.
            int reservedId = identityMap.reserve();
            result = new NotificationsManager.NotificationAction();
            identityMap.put(reservedId, result);

            result.mNotificationTag = parcel.readInt();
            // The flag travels as 1 or 0; any value other than 1 reads as false.
            result.mCloseAfterClick = parcel.readInt() == 1;
            result.mName = parcel.readString();
        }

        return result;
    }

    public static final class Creator implements android.os.Parcelable.Creator<NotificationsManager$NotificationAction$$Parcelable>
    {
        public Creator()
        {
        }

        public NotificationsManager$NotificationAction$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level read starts from an empty identity map, so ids never carry over
            // between parcels.
            return new NotificationsManager$NotificationAction$$Parcelable(NotificationsManager$NotificationAction$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public NotificationsManager$NotificationAction$$Parcelable[] newArray(int size)
        {
            return new NotificationsManager$NotificationAction$$Parcelable[size];
        }
    }
}
