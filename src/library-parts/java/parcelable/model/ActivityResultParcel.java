/*
 * Holds a result code, a request code and an Intent, all final and set once in the constructor,
 * and writes them into a Parcel in a fixed order.
 */
package parcelable.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResultParcel extends c1.a_2 {
    /**
     * Typed as Parcelable.Creator, the object Android looks up to rebuild instances of this class
     * from a parcel.
     */
    public static final Parcelable.Creator<ActivityResultParcel> CREATOR = new com.google.android.material.datepicker.d(15);
    public final int resultCode;
    public final int requestCode;
    public final Intent data;

    public ActivityResultParcel(int i, int i2, Intent intent) {
        this.resultCode = i;
        this.requestCode = i2;
        this.data = intent;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The value from this opening call is handed to the closing g1.a_2.w0 call, so every field
        // write must sit between the two.
        int beginObjectHeader = g1.a_2.u0(20293, parcel);
        g1.a_2.x0(parcel, 1, 4);
        parcel.writeInt(this.resultCode);
        g1.a_2.x0(parcel, 2, 4);
        parcel.writeInt(this.requestCode);
        g1.a_2.o0(parcel, 3, this.data, i);
        g1.a_2.w0(beginObjectHeader, parcel);
    }
}
