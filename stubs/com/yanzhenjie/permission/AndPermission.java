// Stand-in for AndPermission of the AndPermission library (com.yanzhenjie.permission), which no registry
// serves: asks the system for the permissions not granted yet and calls the @PermissionYes / @PermissionNo
// method of the target.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class AndPermission {

    /** 开始一次申请 */
    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /** 转交系统的申请结果：全部获得调@PermissionYes方法，否则调@PermissionNo方法 */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        callAnnotated(target, allGranted, requestCode);
    }

    /** 调用target上请求码相同的@PermissionYes（yes为true）或@PermissionNo方法 */
    private static void callAnnotated(Object target, boolean yes, int requestCode) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                PermissionYes permissionYes = method.getAnnotation(PermissionYes.class);
                PermissionNo permissionNo = method.getAnnotation(PermissionNo.class);
                boolean match = yes ? permissionYes != null && permissionYes.value() == requestCode
                        : permissionNo != null && permissionNo.value() == requestCode;
                if (match) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /** 一次权限申请 */
    public static class Request {

        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];

        Request(Activity activity) {
            this.activity = activity;
        }

        /** 设置请求码 */
        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** 设置要申请的权限 */
        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** 申请尚未获得的权限，都已获得时直接调@PermissionYes方法 */
        public void send() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                callAnnotated(activity, true, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
            }
        }
    }
}
