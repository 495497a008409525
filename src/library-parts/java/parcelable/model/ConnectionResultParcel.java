/*
 * Carries an int status plus two nested objects through a Parcel; writeToParcel writes them under
 * numbers 1 to 3 between one opening and one closing g1.a_2 call.
 */
package parcelable.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.v_2;

public final class ConnectionResultParcel extends c1.a_2 {
    public static final Parcelable.Creator<ConnectionResultParcel> CREATOR = new com.google.android.material.datepicker.d(17);
    public final int status;
    public final Z0.b_2 connectionResult;
    public final v_2 accountInfo;

    public ConnectionResultParcel(int i, Z0.b_2 connectionResult, v_2 accountInfo) {
        this.status = i;
        this.connectionResult = connectionResult;
        this.accountInfo = accountInfo;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = g1.a_2.u0(20293, parcel);
        g1.a_2.x0(parcel, 1, 4);
        parcel.writeInt(this.status);
        // The caller's flags i are forwarded to each nested write, and the numbering here fixes
        // the layout that anything reading this parcel must follow.
        g1.a_2.o0(parcel, 2, this.connectionResult, i);
        g1.a_2.o0(parcel, 3, this.accountInfo, i);
        g1.a_2.w0(beginObjectHeader, parcel);
    }
}
