/*
 * Theme names arrive as a plain list of strings, without ids.
 */
package com.galbetia.bean.newbean;

import java.util.List;

/**
 * 主题列表（C_Api/Theme/getThemes）
 */
public class ThemeListResult {
    private List<String> theme;

    public List<String> getTheme() {
        return theme;
    }
}
