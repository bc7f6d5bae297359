/*
 * Carries one permission name with its check status and a message, and can be passed between
 * components as a Parcelable. The setters return this so they chain, which CREATOR uses to rebuild
 * an instance in one expression.
 */
package com.talvavia.sdk.witgame.common.entity;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 权限及其检测结果。status 为 PackageManager 的结果（0 已授权，-1 未授权），3 表示不存在该权限。
 * name / permission、status / grantResult、message / desc 是同一字段的两个名字。
 */
public class CRPermission implements Parcelable {

    private final String permission;
    /**
     * Starts at PERMISSION_DENIED, so a permission that was never checked reads as not granted.
     */
    private int status = PackageManager.PERMISSION_DENIED;
    private String message;

    public CRPermission(String permission) {
        this.permission = permission;
    }

    public String getName() {
        return permission;
    }

    public String getPermission() {
        return permission;
    }

    public int getStatus() {
        return status;
    }

    public CRPermission setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getGrantResult() {
        return getStatus();
    }

    public CRPermission setGrantResult(int grantResult) {
        return setStatus(grantResult);
    }

    public String getMessage() {
        return message;
    }

    public CRPermission setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getDesc() {
        return getMessage();
    }

    public CRPermission setDesc(String desc) {
        return setMessage(desc);
    }

    @Override
    public String toString() {
        return "{" +
                "permission='" + permission + '\'' +
                ", status=" + status +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is permission, status, message; createFromParcel reads the same order, so
        // both must change together or fields will be read as the wrong type.
        dest.writeString(permission);
        dest.writeInt(status);
        dest.writeString(message);
    }

    public static final Creator<CRPermission> CREATOR = new Creator<CRPermission>() {
        @Override
        public CRPermission createFromParcel(Parcel source) {
            // Java evaluates the constructor argument and each chained argument left to right, so
            // the reads follow the write order: string, int, string.
            return new CRPermission(source.readString()).setStatus(source.readInt()).setMessage(source.readString());
        }

        @Override
        public CRPermission[] newArray(int size) {
            return new CRPermission[size];
        }
    };
}
