/*
 * An ArrayList subclass that adds no behaviour, only a fixed serialVersionUID.
 */
package com.yuntongxun.ecdemo.core;

import java.util.ArrayList;

public class ECArrayLists<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;
}
