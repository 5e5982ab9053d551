// Stand-in for the Umeng analytics SDK (com.umeng, an analytics service, not served): the calls are
// accepted and do nothing else.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
