/*
 * Wraps one search keyword, which SearchNewsHistoryDao uses as the primary key of its table.
 */
package com.elsaria.xiaochengbao.data.db;

/**
 * A search keyword once used, kept as its own key.
 */
public class SearchNewsHistory {

    private String keyword;

    public SearchNewsHistory() {
    }

    public SearchNewsHistory(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
