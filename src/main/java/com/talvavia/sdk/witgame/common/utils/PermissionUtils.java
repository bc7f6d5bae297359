/*
 * Checks runtime permissions against the names the platform defines, and logs the app's signing
 * fingerprints. A static initializer fills permissionNames once by reflecting over
 * Manifest.permission and Manifest.permission_group. buildPermissionStates toasts and drops any
 * requested name missing from that list, then sets each CRPermission's status according to the
 * device API level and the app's targetSdkVersion. isGranted, areGranted and checkPermission all
 * reach it through checkPermissions and reduce the returned list, while areAllGranted works on
 * statuses that are already set.
 */
package com.talvavia.sdk.witgame.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;
import android.util.Base64;

import androidx.core.content.PermissionChecker;

import com.talvavia.sdk.witgame.common.entity.CRPermission;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 检测权限的工具
 */
public final class PermissionUtils {

    /**
     * Holds permission and permission-group names alike, so a group name also counts as defined.
     * The list is filled once when the class loads and is only read afterwards.
     */
    private static final List<String> permissionNames = new ArrayList<>();
    private static String[] permissionArray = null;
    private static String[] permissionGroupArray = null;

    static {

        //权限字段
        Field[] fields = Manifest.permission.class.getFields();
        for (Field f : fields) {
            f.setAccessible(true);

            try {
                // For a static field, the object passed to get is ignored, so passing the name
                // string works. toString yields values such as "android.permission.CAMERA". A
                // field that fails is printed and skipped.
                permissionNames.add(f.get(f.getName()).toString());
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        //权限组字段
        Field[] groupFields = Manifest.permission_group.class.getFields();
        for (Field f : groupFields) {
            f.setAccessible(true);

            try {
                // Group values such as "android.permission-group.CAMERA" go into the same list.
                permissionNames.add(f.get(f.getName()).toString());
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否是系统可检测的权限
     *
     * @param permission 如:android.permission.WRITE_EXTERNAL_STORAGE
     */
    public static boolean isPermissionDefined(String permission) {
        // A linear, exact, case-sensitive match. A null argument gives false, because every entry
        // comes from toString and none is null.
        return permissionNames.contains(permission);
    }

    /**
     * 是否某项权限已授权
     *
     * @param permission 如:{@link Manifest.permission#WRITE_EXTERNAL_STORAGE}
     */
    public static boolean isGranted(Context ctx, String permission) {
        String[] ps = new String[1];
        ps[0] = permission;

        List<CRPermission> list = checkPermissions(ctx, ps);

        // An empty list means the name was undefined and has already been toasted; that counts as
        // not granted.
        if (list.size() == 0) {
            //不存在该权限
            return false;
        } else {
            //是否授权
            return list.get(0).getStatus() == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 是否某些权限已授权
     *
     * @param permissions 数组类型如:{@link Manifest.permission#WRITE_EXTERNAL_STORAGE, Manifest.permission#WRITE_EXTERNAL_STORAGE, ...}
     */
    public static boolean areGranted(Context ctx, String[] permissions) {
        //检测
        List<CRPermission> ps = checkPermissions(ctx, permissions);

        //所有权限都授权
        boolean has = false;
        // has marks that the first entry has been seen. ret takes that entry's status, later
        // entries are ANDed in, and the loop stops at the first entry not granted. An empty list
        // returns false. Undefined names are dropped before this loop, so a granted CAMERA plus an
        // undefined name returns true.
        boolean ret = false;

        for (CRPermission p : ps) {
            if (has) {
                ret = ret && (p.getStatus() == PackageManager.PERMISSION_GRANTED);
            } else {
                ret = p.getStatus() == PackageManager.PERMISSION_GRANTED;
                has = true;
            }

            if (!ret) {
                break;
            }
        }

        return ret;
    }

    /**
     * 是否某项权限已授权
     * 与上面不同的是本方法返回检测后的结果，上面仅返回是否已授权
     *
     * @param permission 如:{@link Manifest.permission#WRITE_EXTERNAL_STORAGE}
     */
    public static CRPermission checkPermission(Context ctx, String permission) {
        String[] ps = new String[1];
        ps[0] = permission;

        List<CRPermission> list = checkPermissions(ctx, ps);

        // Returns a placeholder with status 3 rather than nothing, so callers always get an
        // object.
        if (list.size() == 0) {
            //不存在该权限
            return new CRPermission(permission)
                    .setStatus(3)
                    .setMessage("不存在权限");
        } else {
            //是否授权
            return list.get(0);
        }
    }

    /**
     * 检测权限是否给予授权
     */
    public static List<CRPermission> checkPermissions(Context ctx, String[] permissions) {
        Objects.requireNonNull(ctx, "Context is null");

        return buildPermissionStates(ctx, permissions);
    }

    /**
     * 构建权限状态
     */
    private static List<CRPermission> buildPermissionStates(final Context ctx, String[] permissions) {
        List<CRPermission> list = new ArrayList<>();

        Objects.requireNonNull(ctx, "context is null");

        // Null or empty input yields an empty, modifiable list rather than an error.
        if (permissions == null || permissions.length == 0) {
            return list;
        }

        // An undefined name is toasted, logged with the stack trace of an exception thrown and
        // caught on the spot, and left out. The result can therefore be shorter than the input,
        // and its indexes need not match the input's. In that case the toast needs a thread with a
        // Looper.
        for (String permission : permissions) {
            if (isPermissionDefined(permission)) {
                list.add(new CRPermission(permission));
            } else {
                ToastUtils.show(ctx, "该权限不存在 " + permission);
                try {
                    throw new IllegalArgumentException("该权限不存在 " + permission);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (list.size() == 0) {
            return list;
        }

        log("系统版本( " + Build.VERSION.SDK_INT + " ) 应用版本( " + ctx.getApplicationInfo().targetSdkVersion + " )");

        // Before API 23, permissions are granted at install time, so every entry is marked granted
        // without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (CRPermission p : list) {
                p.setStatus(PackageManager.PERMISSION_GRANTED)
                        .setMessage("系统版本(" + Build.VERSION.SDK_INT + ")低于6.0的不用检测权限");
            }

            return list;
        } else {
            // On API 23 and later with a target below 23, PermissionChecker also consults app ops.
            // A permission revoked in settings can then come back as PERMISSION_DENIED_APP_OP
            // instead of granted.
            if (ctx.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                for (CRPermission p : list) {
                    if (p == null) {
                        continue;
                    }

                    int status = PermissionChecker.checkSelfPermission(ctx, p.getName());

                    p.setStatus(status);

                    if (status == PackageManager.PERMISSION_GRANTED) {
                        p.setMessage("应用已被授权");
                    }
                }
            } else {
                for (CRPermission p : list) {
                    // With a target of 23 or above, the check for this process gives
                    // PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). Entries that are not
                    // granted keep their message, and only this branch logs each entry.
                    int status = ctx.checkPermission(p.getName(), Process.myPid(), Process.myUid());

                    p.setStatus(status);

                    if (status == PackageManager.PERMISSION_GRANTED) {
                        p.setMessage("应用已被授权");
                    }

                    log(p.toString());
                }
            }
        }

        return list;
    }

    /**
     * 输出签名信息
     */
    public static void logSignatures(Context ctx) {
        if (null == ctx) {
            return;
        }

        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_SIGNATURES);

            if (null == info) {
                return;
            }

            Signature[] arrSign = info.signatures;
            if (arrSign == null || arrSign.length == 0) {
                return;
            }

            // For each certificate, one SHA-1 digest feeds both the colon-hex line and the Base64
            // line; with the DEFAULT flag, the Base64 line ends with a newline. Both MD5 lines
            // hash the raw certificate bytes again.
            int idx = 0;
            for (Signature s : arrSign) {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    md.update(s.toByteArray());
                    byte[] digest = md.digest();
                    StringBuffer toHexString = new StringBuffer();
                    for (int i = 0; i < digest.length; i++) {
                        String appendString = Integer
                                .toHexString(0xFF & digest[i])
                                .toUpperCase(Locale.US);
                        if (appendString.length() == 1)
                            toHexString.append("0");
                        toHexString.append(appendString).append(":");
                    }
                    String result = toHexString.toString();
                    result = result.substring(0, result.length() - 1);
                    LogHelper.e((++idx) + " SHA1 ", result);
                    LogHelper.e((idx) + " 密钥散列 ", Base64.encodeToString(digest,
                            Base64.DEFAULT));
                    LogHelper.e((idx) + " md5 ", md5Hex(s));
                    LogHelper.e((idx) + " tx md5 ", md5HexChars(s));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 多条权限检测是否已授权
     */
    public static boolean areAllGranted(CRPermission[] permissions) {
        // Null or empty input gives false. Otherwise it uses the same fold as areGranted, stopping
        // at the first entry not granted. Elements must be non-null, since getStatus is called on
        // each.
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        boolean has = false;
        boolean ret = false;

        for (CRPermission p : permissions) {
            if (has) {
                ret = ret && (p.getStatus() == PackageManager.PERMISSION_GRANTED);
            } else {
                ret = p.getStatus() == PackageManager.PERMISSION_GRANTED;
                has = true;
            }

            if (!ret) {
                break;
            }
        }

        return ret;
    }

    private static void log(String message) {
        // Every message goes out at error level with the tag "PermissionUtils".
        LogHelper.e(PermissionUtils.class.getSimpleName(), message);
    }

    /**
     * 16进制的MD5字符串
     */
    private static String md5HexChars(Signature signature) {
        if (signature == null || signature.toByteArray() == null || signature.toByteArray().length <= 0) {
            return "";
        }

        /*用来将字节转换成 16 进制表示的字符*/
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signature.toByteArray());
            byte[] digits = md.digest();
            int len = digits.length;
            // Two characters per byte, so a 16-byte MD5 becomes 32 lowercase hex characters with
            // no separators, the same text md5Hex produces.
            char[] chars = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte digestByte = digits[i];
                // >>> binds tighter than &, so this takes the high nibble after sign extension.
                // Byte 0xA7 (-89) becomes 0xFFFFFFA7, shifts to 0x0FFFFFFA and masks to 0xA,
                // giving 'a'; the next line then gives '7'.
                chars[k++] = hexDigits[digestByte >>> 4 & 0xf];
                chars[k++] = hexDigits[digestByte & 0xf];
            }

            return new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 16进制的MD5字符串
     */
    private static String md5Hex(Signature signature) {
        if (signature == null || signature.toByteArray() == null || signature.toByteArray().length <= 0) {
            return "";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signature.toByteArray());

            byte[] digest = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns a negative byte into 0..255, and a one-digit result gets a
                // leading zero, e.g. 5 becomes "05".
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


}
