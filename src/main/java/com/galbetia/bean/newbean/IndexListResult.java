/*
 * Wraps the ProjectItemResult list that HomeFragment passes straight to its adapter.
 */
package com.galbetia.bean.newbean;

import java.util.List;

/**
 * 首页：推荐的项目
 */
public class IndexListResult {
    private List<ProjectItemResult> list;

    public List<ProjectItemResult> getList() {
        return list;
    }
}
