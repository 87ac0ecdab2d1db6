package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;

/**
 * A like given to one of my comments.
 */
public class LikeMyItem implements Serializable {
}
