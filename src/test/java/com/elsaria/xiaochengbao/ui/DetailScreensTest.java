/*
 * Drives the detail screens end to end against the test stub server. Each test opens an activity
 * with an intent that carries the target id, waits for the screen's text to show server data, then
 * clicks and types, and checks toasts, started activities and the server's own state. Comments are
 * seeded through comment(), which posts straight to the server under a given author, so the screen
 * sees them only when it loads. send() completes the input dialog that a comment button opens, so
 * a comment button must be clicked first. Several tests sign in partway through, to cover both the
 * logged-out and the logged-in path of the same button.
 */
package com.elsaria.xiaochengbao.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elsaria.xiaochengbao.AppTest;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.LikeManager;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.ui.activity.AppDetailActivity;
import com.elsaria.xiaochengbao.ui.activity.CommentCenterActivity;
import com.elsaria.xiaochengbao.ui.activity.CommentDetailActivity;
import com.elsaria.xiaochengbao.ui.activity.CommentListActivity;
import com.elsaria.xiaochengbao.ui.activity.LoginActivity;
import com.elsaria.xiaochengbao.ui.activity.NewsDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App detail, comment list, comment detail, news detail, comment centre. */
public class DetailScreensTest extends AppTest {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Types into the open input dialog and presses its send key. */
    private static void send(String text) {
        // Takes the most recently shown dialog, so the click that opens the comment input must
        // come first and no other dialog may open in between.
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_comment);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Runs the queued work so the toast or the posted comment can be seen when the caller
        // checks.
        idle();
    }

    /**
     * Posts as the given author rather than whoever is signed in, and returns the id the server
     * assigned, read from the entity object of its answer. The tests pass another comment's id
     * with type TYPE_COMMENT to make the new comment a reply to it.
     */
    private static String comment(User author, String targetId, String type, String content) {
        JsonObject answer = call("xcb/comment/add?targetId=" + targetId + "&type=" + type + "&content=" + content, author.getId());
        return answer.getAsJsonObject("entity").get("id").getAsString();
    }

    @Test
    public void appDetailShowsTheAppAndRemembersTheVote() {
        // Waiting for the source line makes sure the detail request has been answered before
        // anything else is read.
        AppDetailActivity detail = open(AppDetailActivity.class, intent(AppDetailActivity.class).putExtra("id", "a2"));
        waitFor("detail", () -> texts(detail).contains("来源 通言科技"));
        assertTrue(texts(detail).contains("翻译助手"));
        RadioButton like = detail.findViewById(R.id.rb_like);
        // The label joins its text with the like count, which is 40 for app a2 before the test
        // votes.
        assertEquals("喜欢 40", like.getText().toString());

        like.performClick();   // not signed in: the server refuses and the vote is undone
        waitFor("refusal", () -> !like.isChecked());
        // The stored vote for a2 is back to "0", so the refused click is undone in LikeManager as
        // well as on the button.
        assertEquals("0", LikeManager.getInstance().getAppLikeType("a2"));

        signIn("voter");
        like.performClick();
        // Signed in, the same click succeeds: the count in the label goes from 40 to 41, and the
        // score line then changes to 80.4.
        waitFor("vote", () -> "喜欢 41".equals(like.getText().toString()));
        waitFor("new score", () -> texts(detail).contains("80.4分"));
        assertEquals("1", LikeManager.getInstance().getAppLikeType("a2"));
        // Once the vote is recorded the button is disabled.
        assertFalse(like.isEnabled());

        // The code button copies the app name to the clipboard and shows the install tip as a
        // toast.
        detail.findViewById(R.id.image_item_qrcode).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("翻译助手", clipboard.getText().toString());
        assertEquals(string(R.string.tip_install_wechat), ShadowToast.getTextOfLatestToast());

        // The share action opens an AlertDialog, and its second entry is checked by its label.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("朋友圈", ((android.support.v7.app.AlertDialog) share).getListView().getAdapter().getItem(1));
        share.dismiss();

        // recreate() rebuilds the activity as a rotation would; the new instance must fill its
        // pages again, which the wait checks by text that appears only once they are filled.
        AppDetailActivity rotated = (AppDetailActivity) controllerOf(detail).recreate().get();
        waitFor("the restored pages filled", () -> texts(rotated).contains("拍照即可翻译外文"));
    }

    @Test
    public void commentListNeedsALoginAndShowsTheNewCommentOnTop() {
        // News n2 has no comments before this test, so the server totals of 1 and then 0 below
        // count only the comment posted here.
        Intent intent = intent(CommentListActivity.class).putExtra("id", "n2").putExtra("type", "TYPE_NEWS");
        CommentListActivity list = open(CommentListActivity.class, intent);
        list.findViewById(R.id.btn_et_comment).performClick();
        // Logged out, the comment button starts LoginActivity instead of opening the input.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        User me = signIn("writer");
        list.findViewById(R.id.btn_et_comment).performClick();
        // Whitespace alone is reported as empty, so the content is trimmed before the empty check.
        send("  ");
        assertEquals(string(R.string.tip_empty_comment), ShadowToast.getTextOfLatestToast());
        send("first");
        waitFor("the new comment", () -> texts(list).contains("first"));
        assertEquals(string(R.string.tip_success_add_comment), ShadowToast.getTextOfLatestToast());
        // The server-side total confirms that the comment was stored, not only drawn.
        assertEquals(1, call("xcb/comment/list?targetId=n2&type=TYPE_NEWS&page=1&pageSize=20", null).get("total").getAsInt());

        // The row offers a delete label because the comment belongs to the signed-in user.
        tap(list, "删除");
        waitFor("deletion", () -> !texts(list).contains("first"));
        // The user's own list is empty afterwards, so the deletion reached the server.
        assertEquals(0, call("xcb/comment/mylist?page=1&pageSize=20", me.getId()).get("total").getAsInt());
    }

    @Test
    public void commentListLoadsTheNextPageAtItsEnd() {
        User author = signIn("many");
        // Twenty-one comments are one more than the first page shows, as the item counts below
        // prove.
        for (int i = 1; i <= 21; i++) comment(author, "a6", "TYPE_XCB_APP", "p" + i);
        CommentListActivity list = open(CommentListActivity.class, intent(CommentListActivity.class).putExtra("id", "a6").putExtra("type", "TYPE_XCB_APP"));
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Twenty comments on the first page plus the footer row make 21 items.
        waitFor("first page", () -> rows.getAdapter().getItemCount() == 21);
        // Scrolling to the footer at position 20 loads the next page, which adds the 21st comment:
        // 21 comments plus the footer give 22 items.
        rows.scrollToPosition(20);
        waitFor("second page", () -> rows.getAdapter().getItemCount() == 22);
        rows.scrollToPosition(0);   // back at the top, where the pull starts
        idle();
        // A refresh replaces the list with the first page instead of appending to it, so the count
        // falls back from 22 to 21.
        list.onRefresh();
        waitFor("the first page again", () -> rows.getAdapter().getItemCount() == 21);
    }

    @Test
    public void commentDetailPagesRefreshesAndLikesTheReplyTapped() {
        User author = signIn("thread");
        String id = comment(author, "a4", "TYPE_XCB_APP", "root");
        // The root comment gets 21 replies, so its replies page exactly as the comment list does,
        // with the same counts of 21 and then 22.
        for (int i = 1; i <= 21; i++) comment(author, id, "TYPE_COMMENT", "r" + i);
        signIn("liker");
        CommentDetailActivity detail = open(CommentDetailActivity.class, intent(CommentDetailActivity.class).putExtra("id", id));
        android.support.v7.widget.RecyclerView rows = detail.findViewById(R.id.recyclerview);
        waitFor("first page", () -> rows.getAdapter().getItemCount() == 21);
        rows.scrollToPosition(20);
        waitFor("second page", () -> rows.getAdapter().getItemCount() == 22);
        rows.scrollToPosition(0);   // back at the top, where the pull starts
        idle();
        detail.onRefresh();
        waitFor("the first page again", () -> rows.getAdapter().getItemCount() == 21);

        // the row is reused for another reply before the like is answered
        com.elsaria.xiaochengbao.ui.adapter.ReplyAdapter adapter = (com.elsaria.xiaochengbao.ui.adapter.ReplyAdapter) rows.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        // The like answer is kept back while the row is rebound, so it arrives only after the
        // holder shows a different reply.
        stub().hold(true);
        row.itemView.findViewById(R.id.btn_item_like).performClick();
        // Rebinding the same holder to position 1 mimics recycling; the answer must still be
        // applied to reply 0, the one that was tapped, and not to what the row shows now.
        adapter.onBindViewHolder(row, 1);
        stub().hold(false);
        waitFor("the like", () -> LikeManager.getInstance().isCommentLiked(adapter.getComment(0).getId()));
        idle();
        // Worked result: reply 0 goes from 0 to 1 like and reply 1 stays at 0. The row now shows
        // the unliked reply 1, so its like button stays enabled.
        assertEquals(1, adapter.getComment(0).getLikeCount());
        assertEquals(0, adapter.getComment(1).getLikeCount());
        assertTrue(row.itemView.findViewById(R.id.btn_item_like).isEnabled());
    }

    @Test
    public void commentDetailLikesRepliesAndReports() {
        User other = signIn("other");
        String id = comment(other, "a1", "TYPE_XCB_APP", "nice");
        User me = signIn("replier");
        // Because this like goes straight to the server, LikeManager does not know of it when the
        // screen opens.
        call("xcb/comment/like?commentId=" + id, me.getId());   // liked on another device
        String theirs = comment(other, id, "TYPE_COMMENT", "theirs");
        CommentDetailActivity detail = open(CommentDetailActivity.class, intent(CommentDetailActivity.class).putExtra("id", id));
        waitFor("the comment", () -> texts(detail).contains("nice") && texts(detail).contains("theirs"));

        detail.findViewById(R.id.btn_item_like).performClick();   // the server answers 2017
        // Even though the server already holds this like, the tap still ends with the comment
        // marked liked locally and the button disabled.
        waitFor("like shown", () -> LikeManager.getInstance().isCommentLiked(id));
        assertFalse(detail.findViewById(R.id.btn_item_like).isEnabled());

        detail.findViewById(R.id.btn_et_comment).performClick();
        send("");
        assertEquals(string(R.string.tip_empty_comment), ShadowToast.getTextOfLatestToast());
        send("answer");
        waitFor("the reply", () -> texts(detail).contains("answer"));

        detail.findViewById(R.id.btn_item_report).performClick();
        idle();
        // The report form is a DialogFragment, taken as the first fragment of the activity.
        DialogFragment report = (DialogFragment) detail.getSupportFragmentManager().getFragments().get(0);
        View form = report.getView();
        // Committing without a reason is refused with the empty-report toast.
        form.findViewById(R.id.btn_report_commit).performClick();
        assertEquals(string(R.string.tip_empty_report), ShadowToast.getTextOfLatestToast());
        ((RadioButton) form.findViewById(R.id.rb_report_2)).performClick();
        form.findViewById(R.id.btn_report_commit).performClick();
        // The stub records each report, and the last one must carry the chosen reason's text as
        // desc.
        waitFor("the report", () -> !stub().reports().isEmpty()
                && string(R.string.report_reason_2).equals(stub().reports().get(stub().reports().size() - 1).get("desc").getAsString()));

        android.support.v7.widget.RecyclerView replies = detail.findViewById(R.id.recyclerview);
        // Finds the other user's reply among the visible rows by its text.
        for (int i = 0; i < replies.getChildCount(); i++) {
            if (texts(replies.getChildAt(i)).contains("theirs")) replies.getChildAt(i).performLongClick();   // another user's reply
        }
        idle();
        // A long press on someone else's reply opens a menu whose single entry is report.
        assertTrue("no context menu", ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.widget.ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals(string(R.string.report), menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        idle();
        // The report form for the reply is again taken as the first fragment.
        View reply = ((DialogFragment) detail.getSupportFragmentManager().getFragments().get(0)).getView();
        ((RadioButton) reply.findViewById(R.id.rb_report_2)).performClick();
        reply.findViewById(R.id.btn_report_commit).performClick();
        // This report carries the reply's id, not the root comment's.
        waitFor("the reply's report", () -> theirs.equals(stub().reports().get(stub().reports().size() - 1).get("commentId").getAsString()));

        // A comment written by the signed-in user is opened, and a reply to it is refused with the
        // cannot-reply-self toast.
        String own = comment(me, "a1", "TYPE_XCB_APP", "own");
        CommentDetailActivity mine = open(CommentDetailActivity.class, intent(CommentDetailActivity.class).putExtra("id", own));
        waitFor("my comment", () -> texts(mine).contains("own"));
        mine.findViewById(R.id.btn_et_comment).performClick();
        send("to myself");
        assertEquals(string(R.string.tip_cannot_reply_self), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsDetailFillsTheTemplateAndTakesComments() {
        NewsDetailActivity news = open(NewsDetailActivity.class, intent(NewsDetailActivity.class).putExtra("id", "n1"));
        // Moves the main looper's clock 500 ms ahead so that work the screen posts with a delay
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        waitFor("the news", () -> texts(news).contains("小程序入门指南"));
        String shown = texts(news);
        assertTrue(shown.contains("作者：小编"));
        assertTrue(shown.contains("2018-03-08 09:00"));
        // The page is shown in a WebView that is the container's first child; the wait ends once
        // exactly one child is there.
        waitFor("the page", () -> shadowOf((android.webkit.WebView) ((android.view.ViewGroup) news.findViewById(R.id.webview_container)).getChildAt(0)) != null
                && ((android.view.ViewGroup) news.findViewById(R.id.webview_container)).getChildCount() == 1);
        // The HTML given to loadDataWithBaseURL is the filled template. It holds the article body,
        // openImage(' calls for the images, and a poster attribute that points at the bundled
        // placeholder image.
        String page = shadowOf((android.webkit.WebView) ((android.view.ViewGroup) news.findViewById(R.id.webview_container)).getChildAt(0))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("小程序无需安装") && page.contains("openImage('") && page.contains("poster=\"file:///android_asset/www/placeHolder.jpg\""));

        // The bridge is registered on the WebView under the name injectedObject; calling openNews
        // directly does what a script in the page would.
        NewsDetailActivity.JsBridge bridge = (NewsDetailActivity.JsBridge) shadowOf((android.webkit.WebView)
                ((android.view.ViewGroup) news.findViewById(R.id.webview_container)).getChildAt(0)).getJavascriptInterface("injectedObject");
        bridge.openNews("n2", "news");
        // openNews starts a screen whose id and type extras carry its two arguments.
        Intent other = shadowOf(news).getNextStartedActivity();
        assertEquals("n2", other.getStringExtra("id"));
        assertEquals("news", other.getStringExtra("type"));

        // The comment bar becomes visible only after more looper time has run, so another 300 ms
        // passes before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        waitFor("comment bar", () -> news.findViewById(R.id.btn_et_comment).getVisibility() == View.VISIBLE);
        news.findViewById(R.id.btn_et_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        signIn("reader");
        news.findViewById(R.id.btn_et_comment).performClick();
        send("good read");
        waitFor("the comment", () -> texts(news).contains("good read"));
    }

    @Test
    public void commentCentreShowsRepliesToMeAndMyComments() {
        // Both users are signed in, and owner, signed in last, is the user the centre shows.
        // comment() still posts as each author named.
        User replier = signIn("replier2");
        User me = signIn("owner");
        String mine = comment(me, "a3", "TYPE_XCB_APP", "mine");
        comment(replier, mine, "TYPE_COMMENT", "reply-to-you");
        CommentCenterActivity centre = open(CommentCenterActivity.class);
        waitFor("replies to me", () -> texts(centre).contains("reply-to-you"));
        assertTrue(texts(centre).contains("mine"));

        // The button is found by its trimmed label; tapping it opens the input that send() then
        // fills.
        tap(centre, string(R.string.reply).trim());
        send("thanks");
        // The reply is addressed to the replier, so it appears in the replier's reply list on the
        // server with a total of 1.
        waitFor("my reply on the server", () -> call("xcb/comment/replylist?page=1&pageSize=20", replier.getId()).get("total").getAsInt() == 1);

        // A new intent rebuilds the pager, and its pages must load both lists again.
        controllerOf(centre).newIntent(intent(CommentCenterActivity.class));
        waitFor("the pages of the new pager", () -> texts(centre).contains("reply-to-you") && texts(centre).contains("mine"));
    }
}
