/*
 * A greenDAO entity whose only field, the String id, is also its key in the VOTE_RESULT table.
 */
package com.elsaria.xiaochengbao.data.db;

/**
 * A vote already cast, kept by its id.
 */
public class VoteResult {

    private String id;

    public VoteResult() {
    }

    public VoteResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
