// Stand-in for onekeyshare.OnekeyShare of ShareSDK (cn.sharesdk), which no registry serves: hands the
// title and text to Android's own share chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 一键分享，用系统分享面板分享标题和文字
 */
public class OnekeyShare {

    private String title;
    private String text;

    /** 关闭SSO授权；系统分享面板没有授权 */
    public void disableSSOWhenAuthorize() {
    }

    /** 设置标题 */
    public void setTitle(String title) {
        this.title = title;
    }

    /** 设置标题链接；系统分享面板只带标题和文字，不使用 */
    public void setTitleUrl(String titleUrl) {
    }

    /** 设置分享文字 */
    public void setText(String text) {
        this.text = text;
    }

    /** 设置链接；系统分享面板只带标题和文字，不使用 */
    public void setUrl(String url) {
    }

    /** 设置网站名称；系统分享面板只带标题和文字，不使用 */
    public void setSite(String site) {
    }

    /** 设置网站地址；系统分享面板只带标题和文字，不使用 */
    public void setSiteUrl(String siteUrl) {
    }

    /** 打开系统分享面板 */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
