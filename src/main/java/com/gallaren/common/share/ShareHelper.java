/*
 * Collects share content through setters; each share method then builds one ACTION_SEND plain-text
 * intent with the title as subject and a composed body. The intent goes either to an exact
 * activity (WeChat chat or Moments) or to an app's package. If nothing installed matches, a toast
 * names the app instead. copyUrl puts the link on the clipboard. The share type, web page unless
 * set, decides whether the link or the image URL goes into the text.
 */
package com.gallaren.common.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shares a page (title, text, image and link) to WeChat, WeChat Moments, QQ, QZone or Weibo by
 * handing it to that app's share screen, or copies the link. A missing app is reported with a
 * toast.
 */
public class ShareHelper {

    /**
     * shareText tests only TYPE_WEBPAGE and TYPE_IMAGE, so text and music shares add neither the
     * link nor the image URL.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_MUSIC = 3;
    public static final int TYPE_WEBPAGE = 4;

    private final Context context;
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private int shareType = TYPE_WEBPAGE;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void shareToWechat() {
        // Both WeChat targets name an explicit activity in the same package; this is how chat and
        // Moments are told apart.
        share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信");
    }

    public void shareToWechatMoments() {
        share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信");
    }

    public void shareToQq() {
        share("com.tencent.mobileqq", null, "QQ");
    }

    public void shareToQZone() {
        share("com.qzone", null, "QQ空间");
    }

    public void shareToWeibo() {
        share("com.sina.weibo", null, "微博");
    }

    public void copyUrl() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no link nothing is copied and no toast shows. The title becomes the clip's label.
        if (clipboard != null && url != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The shared text: title, description and (for a web page) the link, one per line.
     */
    private String shareText() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title);
        }
        if (!TextUtils.isEmpty(text)) {
            // Each part after the first is preceded by a newline, so empty parts leave no blank
            // lines; title "A", no text and link "u" give "A\nu".
            sb.append(sb.length() > 0 ? "\n" : "").append(text);
        }
        if (!TextUtils.isEmpty(url) && shareType == TYPE_WEBPAGE) {
            sb.append(sb.length() > 0 ? "\n" : "").append(url);
        }
        if (shareType == TYPE_IMAGE && !TextUtils.isEmpty(imageUrl)) {
            sb.append(sb.length() > 0 ? "\n" : "").append(imageUrl);
        }
        return sb.toString();
    }

    private void share(String packageName, String className, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only text is sent; an image travels as its URL inside the body, never as an attached
        // stream.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        if (className != null) {
            intent.setComponent(new ComponentName(packageName, className));
        } else {
            intent.setPackage(packageName);
        }
        // Lets startActivity work when the stored context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when the package or the named activity is not installed, so
        // a missing app gets a toast instead of a failed start.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "未安装" + appName, Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(intent);
    }
}
