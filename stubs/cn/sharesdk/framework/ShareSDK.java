// Stand-in for framework.ShareSDK of ShareSDK (cn.sharesdk), which no registry serves. The stand-in shares
// through Android's own share chooser, which needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * 分享SDK
 */
public class ShareSDK {

    /** 初始化；系统分享面板无需初始化 */
    public static void initSDK(Context context) {
    }
}
