/*
 * Holds one int stat, which reads 0 until setStat is called.
 */
package com.galbetia.bean.newbean;

public class CheckFinishResult {
    private int stat;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }
}
