/*
 * Checks the feedback screen against the per-test server. send opens the screen through the home
 * page's menu item with id 3, fills the content field and taps commit. Each test then looks at the
 * toast, the feedback and requests the server recorded, and whether the screen finished. The
 * commit's answer arrives asynchronously, so results are read through waitFor or after settle.
 */
package com.drabedex.zhizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.adv.search.R;
import com.drabedex.zhizhu.ui.activity.FeedBackActivity;
import com.drabedex.zhizhu.ui.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTest {

	/** Opens the feedback screen from the home page's menu and sends the text. */
	private FeedBackActivity send(String text) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// clickMenuItem only records the started intent; the feedback screen is then built from
		// that intent so it gets whatever the menu put in it.
		shadowOf(main).clickMenuItem(3);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) feedback.findViewById(R.id.et_content)).setText(text);
		feedback.findViewById(R.id.tv_commit).performClick();
		return feedback;
	}

	@Test
	public void sentTextGoesWithUid1OrTheUsersIdThenTheScreenCloses() throws Exception {
		// The surrounding spaces must be gone by the time the server records the content.
		FeedBackActivity feedback = send(" 搜索很快 ");
		assertTrue(waitFor(feedback::isFinishing));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The fresh User set up by AppTest makes the first send carry uid 1. Once the id is set to
		// 42, the second send carries 42 and is stored as the server's second entry.
		assertEquals(1, server.feedback.get(0).getInt("uid"));
		assertEquals("搜索很快", server.feedback.get(0).getString("content"));

		UserManager.ins().loginUser.id = 42;
		assertTrue(waitFor(send("再来一条")::isFinishing));
		assertEquals(42, server.feedback.get(1).getInt("uid"));
	}

	@Test
	public void emptyTextIsRefusedAndNothingIsSent() throws Exception {
		// Whitespace-only text is refused on the device. settle gives any request time to arrive
		// before the check that no recorded request mentions feel.
		FeedBackActivity feedback = send("   ");
		assertEquals(feedback.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(server.requests.stream().anyMatch(r -> r.contains("feel")));
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void refusalShowsTheServersMessageAndAnUnreachableServerANetworkError() throws Exception {
		// An ideographic space (U+3000) gets past the screen's own emptiness check, so the request
		// reaches the server and the server's refusal message is shown.
		FeedBackActivity feedback = send("\u3000");
		assertTrue(waitFor(() -> "反馈内容为空".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.requests.contains("POST //feel/insert"));
		assertFalse(feedback.isFinishing());

		// With the server stopped, a second tap on the same open screen fails to connect, shows
		// the network error and leaves the screen open.
		server.stop();
		feedback.findViewById(R.id.tv_commit).performClick();
		assertTrue(waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void backArrowClosesTheScreen() {
		// send has already tapped commit with empty text, which is refused, so the screen is still
		// open when the back arrow is tapped.
		FeedBackActivity feedback = send("");
		feedback.findViewById(R.id.iv_back).performClick();
		assertTrue(feedback.isFinishing());
	}
}
