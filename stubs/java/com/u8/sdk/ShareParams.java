// Stand-in for the U8 host framework: what the game asks a share plug-in to share.
package com.u8.sdk;

public class ShareParams {
    private final String title;
    private final String content;
    private final String url;
    private final int notifyIcon;

    public ShareParams(String title, String content, String url, int notifyIcon) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.notifyIcon = notifyIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getNotifyIcon() {
        return notifyIcon;
    }
}
