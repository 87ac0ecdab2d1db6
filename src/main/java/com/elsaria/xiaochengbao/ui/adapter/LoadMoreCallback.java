/*
 * Lets a list adapter ask whether another page exists and request it.
 */
package com.elsaria.xiaochengbao.ui.adapter;

public interface LoadMoreCallback {
    void loadMore();
    boolean hasMore();
}
