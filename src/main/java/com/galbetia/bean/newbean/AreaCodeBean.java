/*
 * Read-only pair of strings filled by deserialization from a JSON asset, one instance per entry.
 */
package com.galbetia.bean.newbean;

/**
 * 国家或地区（key）与区号数字（value），来自 assets 的 area_code_zh.json / area_code_en.json
 */
public class AreaCodeBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
