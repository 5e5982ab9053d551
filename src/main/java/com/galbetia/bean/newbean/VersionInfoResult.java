/*
 * The version is text, so any comparison with the installed version is up to the caller.
 */
package com.galbetia.bean.newbean;

/**
 * 最新版本：版本号、安装包地址、更新说明
 */
public class VersionInfoResult {
    private String version;
    private String url;
    private String content;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
