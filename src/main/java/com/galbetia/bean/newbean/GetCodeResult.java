/*
 * ttl is an int here, unlike LoginBean.Data where it is text.
 */
package com.galbetia.bean.newbean;

/**
 * 验证码发送结果：ttl 是有效秒数
 */
public class GetCodeResult {
    private int ttl;

    public int getTtl() {
        return ttl;
    }
}
