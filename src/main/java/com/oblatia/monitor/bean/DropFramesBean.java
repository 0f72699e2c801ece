package com.oblatia.monitor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The last dropped frame: how long it took (ns), when it happened, the top activity and whether
 * the app was in front. One shared instance is rewritten on each drop; a log file keeps it as one
 * line (toLine / parse).
 */
public class DropFramesBean implements Parcelable {
    private static final String SEPARATOR = "|";
    private static final DropFramesBean instance = new DropFramesBean();

    public long frameCostTime;
    public long happensTime;
    public String topActivityName;
    public String topActivitySimpleName;
    public boolean isForeground;

    public DropFramesBean() {
    }

    public static DropFramesBean getInstance() {
        return instance;
    }

    public String toLine() {
        return frameCostTime + SEPARATOR + happensTime + SEPARATOR + topActivityName + SEPARATOR
                + topActivitySimpleName + SEPARATOR + isForeground;
    }

    /**
     * Reads a line that toLine wrote.
     */
    public static DropFramesBean parse(String line) {
        String[] parts = line.split("\\|", -1);
        DropFramesBean bean = new DropFramesBean();
        bean.frameCostTime = Long.parseLong(parts[0]);
        bean.happensTime = Long.parseLong(parts[1]);
        bean.topActivityName = parts[2];
        bean.topActivitySimpleName = parts[3];
        bean.isForeground = Boolean.parseBoolean(parts[4]);
        return bean;
    }

    protected DropFramesBean(Parcel in) {
        frameCostTime = in.readLong();
        happensTime = in.readLong();
        topActivityName = in.readString();
        topActivitySimpleName = in.readString();
        isForeground = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(frameCostTime);
        dest.writeLong(happensTime);
        dest.writeString(topActivityName);
        dest.writeString(topActivitySimpleName);
        dest.writeByte((byte) (isForeground ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DropFramesBean> CREATOR = new Creator<DropFramesBean>() {
        @Override
        public DropFramesBean createFromParcel(Parcel in) {
            return new DropFramesBean(in);
        }

        @Override
        public DropFramesBean[] newArray(int size) {
            return new DropFramesBean[size];
        }
    };
}
