/*
 * Keeps one boolean with a view's inherited saved state, writing it as a single byte after the
 * parent's data and reading it back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class BooleanSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<BooleanSavedState> CREATOR = new SavedStateCreator(15);
    public final boolean x;

    public BooleanSavedState(Parcel parcel) {
        super(parcel);
        // Reading after super(parcel) matches the write order; any nonzero byte reads as true.
        this.x = parcel.readByte() != 0;
    }

    public BooleanSavedState(Parcelable parcelable, boolean x) {
        super(parcelable);
        this.x = x;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeByte(this.x ? (byte) 1 : (byte) 0);
    }
}
