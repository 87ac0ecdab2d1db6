/*
 * Exercises LikeManager's marks per id and the generic Action wrapper over the Like table. The
 * first test goes through LikeManager only: each app holds one vote string that a new vote
 * overwrites, while comment likes, yw likes and latest-24 read marks are kept apart even under the
 * same id. The second test drives Action directly with save, ordered query, load, delete and
 * contains.
 */
package com.elsaria.xiaochengbao.app;

import com.elsaria.xiaochengbao.AppTest;
import com.elsaria.xiaochengbao.data.db.Action;
import com.elsaria.xiaochengbao.data.db.Like;
import com.elsaria.xiaochengbao.data.db.LikeDao;
import com.elsaria.xiaochengbao.data.db.UserDbService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Likes and read marks kept in SQLite, through UserDbService and Action. */
public class LikeManagerTest extends AppTest {

    @Test
    public void likesAreKeptPerKindAndTheAppVoteIsReplaced() {
        LikeManager likes = LikeManager.getInstance();
        // An app never voted on reads as "0", and the votes are the strings "1" and "-1", not
        // numbers.
        assertEquals("0", likes.getAppLikeType("t-app"));
        likes.likeApp("t-app", "1");
        assertEquals("1", likes.getAppLikeType("t-app"));
        likes.likeApp("t-app", "-1");
        assertEquals("-1", likes.getAppLikeType("t-app"));

        likes.likeComment("t-7");
        assertTrue(likes.isCommentLiked("t-7"));
        assertFalse("another kind with the same id", likes.isYwLiked("t-7"));
        // unlikeComment removes the mark, so the same id then reads as not liked.
        likes.unlikeComment("t-7");
        assertFalse(likes.isCommentLiked("t-7"));

        assertFalse(likes.isLatest24Read("t-n"));
        likes.markLatest24Read("t-n");
        assertTrue(likes.isLatest24Read("t-n"));
    }

    @Test
    public void actionSavesLoadsOrdersAndDeletes() {
        Action<Like> action = UserDbService.getInstance(RuntimeEnvironment.getApplication()).getLikeAction();
        action.save(new Like("order.b", "order", 2L));
        action.save(new Like("order.a", "order", 1L));
        action.save(new Like("order.c", "order", 3L));
        // Saving an existing id overwrites its row, so the count below stays at 3 and order.c
        // keeps time 4, not 3.
        action.save(new Like("order.c", "order", 4L));   // same key: replaced

        // The direction is passed as a string, "ASC" here and "desc" below, so its case does not
        // matter. With times 1, 2 and 4, ascending puts order.a first and descending puts order.c
        // first.
        List<Like> asc = action.query(LikeDao.Properties.Type.eq("order"), "ASC", LikeDao.Properties.Time);
        assertEquals("order.a", asc.get(0).getId());
        assertEquals(3, asc.size());
        List<Like> desc = action.query(LikeDao.Properties.Type.eq("order"), "desc", LikeDao.Properties.Time);
        assertEquals("order.c", desc.get(0).getId());
        assertEquals(Long.valueOf(4), desc.get(0).getTime());

        assertEquals("order.b", action.load(LikeDao.Properties.Id.eq("order.b")).getId());
        // load returns null when no row matches; it does not throw.
        assertNull(action.load(LikeDao.Properties.Id.eq("order.none")));
        // delete removes every row that matches the condition, here all three rows of type
        // "order".
        action.delete(LikeDao.Properties.Type.eq("order"));
        assertFalse(action.contains(LikeDao.Properties.Type.eq("order")));
    }
}
