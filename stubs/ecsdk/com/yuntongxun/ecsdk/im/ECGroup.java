/*
 * Stand-in for the IM SDK's group: its name.
 */
package com.yuntongxun.ecsdk.im;

public class ECGroup {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
