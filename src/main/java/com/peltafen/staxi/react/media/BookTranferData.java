/*
 * Carries a history id, an orientation flag and three int codes between Android components as a
 * Parcelable. writeToParcel and createFromParcel must keep the same field order and widths (long,
 * byte, then three ints), or every later field reads shifted values.
 */
package com.peltafen.staxi.react.media;

import android.os.Parcel;
import android.os.Parcelable;

public class BookTranferData implements Parcelable {
    public long historyId;
    public boolean orientation;

    public int menuPosition;
    public int navigationDirect;//từ đâu tới
    public int notificationType;//loại thông báo

    public static final Creator<BookTranferData> CREATOR = new Creator<BookTranferData>() {
        @Override
        public BookTranferData createFromParcel(Parcel source) {
            BookTranferData data = new BookTranferData();
            data.historyId = source.readLong();
            // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
            data.orientation = source.readByte() != 0;
            data.menuPosition = source.readInt();
            data.navigationDirect = source.readInt();
            data.notificationType = source.readInt();
            return data;
        }

        @Override
        public BookTranferData[] newArray(int size) {
            return new BookTranferData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 reports that no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(historyId);
        dest.writeByte((byte) (orientation ? 1 : 0));
        dest.writeInt(menuPosition);
        dest.writeInt(navigationDirect);
        dest.writeInt(notificationType);
    }
}
