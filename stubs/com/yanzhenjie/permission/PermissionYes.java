// Stand-in for PermissionYes of the AndPermission library (com.yanzhenjie.permission), which no registry serves.
package com.yanzhenjie.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注权限全部获得时调用的方法，value为请求码
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionYes {
    int value();
}
