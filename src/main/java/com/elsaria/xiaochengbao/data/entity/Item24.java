package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;

/**
 * An entry of the 24-hour news list.
 */
public class Item24 implements Serializable {
}
