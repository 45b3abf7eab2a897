/*
 * Carries the texts of a two-button prompt dialog (title, message, cancel label and confirm label)
 * and passes them through a Bundle as a Parcelable.
 */
package com.mibenia.leyan.control;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;

/**
 * 对话框参数
 */

public class ToastDate implements Parcelable {
    private String title;             //提示标题
    private String cancelQuestion;    //提示文本
    private String cancelText;        //取消文本显示
    private String pointText;         //确定文本显示
    /**
     * Not written to the parcel and without a getter, so a copy rebuilt by CREATOR always has it
     * null.
     */
    private FragmentManager fragmentManager;

    public ToastDate() {

    }

    /**
     * Reads the four strings in the order writeToParcel writes them; changing one order without
     * the other swaps fields.
     */
    protected ToastDate(Parcel in) {
        title = in.readString();
        cancelQuestion = in.readString();
        cancelText = in.readString();
        pointText = in.readString();
    }

    /**
     * Required by Parcelable; Bundle.getParcelable uses it to rebuild the object.
     */
    public static final Creator<ToastDate> CREATOR = new Creator<ToastDate>() {
        @Override
        public ToastDate createFromParcel(Parcel in) {
            return new ToastDate(in);
        }

        @Override
        public ToastDate[] newArray(int size) {
            return new ToastDate[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCancelQuestion() {
        return cancelQuestion;
    }

    public void setCancelQuestion(String cancelQuestion) {
        this.cancelQuestion = cancelQuestion;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getPointText() {
        return pointText;
    }

    public void setPointText(String pointText) {
        this.pointText = pointText;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the strings may be null; Parcel.writeString stores null and readString gives it
        // back as null.
        dest.writeString(title);
        dest.writeString(cancelQuestion);
        dest.writeString(cancelText);
        dest.writeString(pointText);
    }
}
