/*
 * A common base that makes its subclasses, such as UserBean, Serializable.
 */
package com.elsaria.xiaochengbao.event;

import java.io.Serializable;

public class SerializableBase implements Serializable {
}
