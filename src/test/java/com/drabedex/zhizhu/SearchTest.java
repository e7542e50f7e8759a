/*
 * Covers the query screen that a keyboard search on the home page opens. It checks the result list
 * and its count line, and the type buttons and class grid in the list header. It also covers
 * paging through the footer, recovery after failed or error answers, opening a brand and sharing.
 * searchFromHome drives the activity lifecycle in steps so it can see the loading view before the
 * list exists. It then waits for the ListView. The helpers read the list through its adapter: the
 * header sits at position 0, one row per brand follows, then the footer and a spacer. Expected
 * counts and names are those of the per-test server's data.
 */
package com.drabedex.zhizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adv.search.R;
import com.drabedex.zhizhu.server.StandInServer;
import com.drabedex.zhizhu.bean.Category;
import com.drabedex.zhizhu.ui.activity.QueryActivity;
import com.drabedex.zhizhu.ui.activity.ShowBrandActivity;
import com.drabedex.zhizhu.ui.activity.ShowCategoryActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {
	private QueryActivity query;
	private ListView list;
	private boolean loadingShownAtCreate;

	/** Types the text on the home page, presses the keyboard's search and opens the query screen it starts. */
	private void searchFromHome(String text) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EditText search = (EditText) main.findViewById(R.id.et_serach);
		search.setText(text);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent next = shadowOf(main).getNextStartedActivity();
		ActivityController<QueryActivity> controller = Robolectric.buildActivity(QueryActivity.class, next).create();
		query = controller.get();
		// Read right after create and before start. At that point the loading message is present
		// and the list is not, so no answer has been shown yet.
		loadingShownAtCreate = query.findViewById(R.id.list) == null && query.findViewById(R.id.tv_message) != null;
		controller.start().resume().visible();
		// The ListView only appears once the first answer has replaced the loading view, so list
		// is fetched after this wait.
		assertTrue(waitFor(() -> query.findViewById(R.id.list) != null));
		list = (ListView) query.findViewById(R.id.list);
	}

	/**
	 * Keeps the last brand search among all recorded requests, so it reflects the newest page,
	 * field or class sent. It returns null if there was none.
	 */
	private String lastSearch() {
		String last = null;
		for (String request : server.requests) {
			if (request.startsWith("GET /brand/search?")) last = request;
		}
		return last;
	}

	private String count() {
		return ((TextView) list.findViewById(R.id.tv_num)).getText().toString();
	}

	private boolean countIs(int n) {
		return count().equals("共为您找到 " + n + " 条结果");
	}

	private int brands() {
		// For example, 10 brand rows give an adapter count of 13.
		return list.getAdapter().getCount() - 3; // the header, the load-more footer and the spacer
	}

	private String rowText(int row, int id) {
		// Position row + 1 skips the header. Passing no convertView inflates a fresh row, so the
		// text comes from the adapter's data rather than from what is on screen.
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	private View footer() {
		// The footer directly follows the last brand row; with 10 brands it is position 11.
		return list.getAdapter().getView(brands() + 1, null, list);
	}

	private GridView grid() {
		return (GridView) list.findViewById(R.id.gridview);
	}

	private void tapClass(int position) {
		// The position is also passed as the item id. Grid positions index the adapter's Category
		// cells.
		grid().performItemClick(null, position, position);
	}

	@Test
	public void searchListsMatchingBrandsUnderTheirCount() throws Exception {
		searchFromHome("star");
		assertTrue(loadingShownAtCreate);
		assertTrue(countIs(12));
		assertEquals(10, brands());
		assertEquals("Star", rowText(0, R.id.tv_brand_name));
		assertEquals("类别: 9   申请号: 20160001", rowText(0, R.id.tv_detail));
		assertEquals("申请人: 星辰科技有限公司", rowText(0, R.id.tv_apply_name));
	}

	@Test
	public void emptyInputShowsItCannotBeEmpty() throws Exception {
		searchFromHome("star");
		((EditText) list.findViewById(R.id.et_serach)).setText("");
		list.findViewById(R.id.btn_brand).performClick();
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeButtonsSearchAgainOnThatField() throws Exception {
		searchFromHome("星");
		// The same text matches 11 results at first and by applicant name (f=cnname), but none by
		// brand name (f=name). Each type tap sends a new search on its field.
		assertTrue(countIs(11));
		list.findViewById(R.id.btn_brand).performClick();
		assertTrue(list.findViewById(R.id.btn_brand).isSelected());
		assertTrue(waitFor(() -> countIs(0)));
		assertTrue(lastSearch().contains("&f=name&"));
		list.findViewById(R.id.btn_company).performClick();
		assertTrue(waitFor(() -> countIs(11)));
		assertTrue(lastSearch().contains("&f=cnname&"));
	}

	@Test
	public void classTapSearchesThatClassHighlightsItAndItsPopupOpensTheClass() throws Exception {
		searchFromHome("star");
		// Cell 9 is class 9, as the class screen opened from its popup later confirms; only 2
		// results carry that class.
		tapClass(9);
		assertTrue(waitFor(() -> countIs(2)));
		Adapter cells = grid().getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			// Only the tapped cell's Category.sel is set; every other cell is cleared.
			assertEquals(i == 9, ((Category) cells.getItem(i)).sel);
		}
		assertTrue(grid().getChildAt(0).findViewById(R.id.tv_category).isSelected());
		assertFalse(grid().getChildAt(9).findViewById(R.id.tv_category).isSelected());

		// Tapping a class also shows a popup. Tapping its class label dismisses the popup and
		// starts ShowCategoryActivity for that class.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_category).performClick();
		assertFalse(popup.isShowing());
		Intent show = shadowOf(query).getNextStartedActivity();
		ShowCategoryActivity category = Robolectric.buildActivity(ShowCategoryActivity.class, show).setup().get();
		assertEquals("第9类", ((TextView) category.findViewById(R.id.tv_category_no)).getText().toString());
		assertEquals("科学仪器", ((TextView) category.findViewById(R.id.tv_category_name)).getText().toString());
	}

	@Test
	public void moreOpensAll45ClassesAndFoldCloses() throws Exception {
		searchFromHome("star");
		// Folded, the grid has 18 cells with the more cell at 17. Expanded, it has 47 cells: cell
		// 45 holds class 45, and cell 46 folds the grid again.
		tapClass(17);
		assertEquals(47, grid().getAdapter().getCount());
		assertEquals("45", ((Category) grid().getAdapter().getItem(45)).content);
		assertEquals("收起", ((Category) grid().getAdapter().getItem(46)).content);
		tapClass(46);
		assertEquals(18, grid().getAdapter().getCount());
		assertEquals("更多", ((Category) grid().getAdapter().getItem(17)).content);
	}

	@Test
	public void collapsingKeepsTheChosenClass() throws Exception {
		searchFromHome("star");
		// Class 5 is chosen while folded and stays selected after expanding. Choosing 30 then
		// clears it.
		tapClass(5);
		tapClass(17);
		assertTrue(((Category) grid().getAdapter().getItem(5)).sel);
		tapClass(30);
		assertFalse(((Category) grid().getAdapter().getItem(5)).sel);
		// Folding hides cell 30, so none of the 18 visible cells is selected. Expanding again
		// shows 30 still chosen.
		tapClass(46);
		for (int i = 0; i < 18; i++) {
			assertFalse(((Category) grid().getAdapter().getItem(i)).sel);
		}
		tapClass(17);
		assertTrue(((Category) grid().getAdapter().getItem(30)).sel);
		// settle lets earlier searches finish before the type button sends another, and that
		// newest search must still end with class=30.
		settle();
		list.findViewById(R.id.btn_all).performClick();
		assertTrue(waitFor(() -> lastSearch().endsWith("&class=30")));
	}

	@Test
	public void footerLoadsTheNextPageUntilAllAreShown() throws Exception {
		searchFromHome("star");
		// Child 0 of the footer is its load-more label, visible while more pages remain.
		assertEquals(View.VISIBLE, ((ViewGroup) footer()).getChildAt(0).getVisibility());
		footer().performClick();
		// The label switches to its loading text at the tap, before the answer arrives.
		assertEquals("正在加载...", ((TextView) ((ViewGroup) footer()).getChildAt(0)).getText().toString());
		// Page 2 adds the remaining 2 of the 12 results. With all of them shown, the label is
		// hidden.
		assertTrue(waitFor(() -> brands() == 12));
		assertTrue(lastSearch().contains("&p=2&"));
		assertEquals("Stardust", rowText(11, R.id.tv_brand_name));
		assertEquals(View.GONE, ((ViewGroup) footer()).getChildAt(0).getVisibility());
	}

	@Test
	public void lastPageHidesTheFooterAndItsTapLoadsNothing() throws Exception {
		// This text has a single match, so the only page is already shown. The footer label is
		// hidden, and a tap sends nothing: the page-1 request appears exactly once.
		searchFromHome("swift");
		assertTrue(countIs(1));
		assertEquals(View.GONE, ((ViewGroup) footer()).getChildAt(0).getVisibility());
		String sent = lastSearch();
		footer().performClick();
		settle();
		assertEquals(1, server.requests.stream().filter(sent::equals).count());
		assertTrue(lastSearch().contains("&p=1&"));
	}

	@Test
	public void failedOrErrorAnswersRestoreTheListAndTheFooterRetriesTheSamePage() throws Exception {
		searchFromHome("star");
		server.stop();
		// With the connection refused, the label returns to load more and the 10 rows stay.
		footer().performClick();
		assertTrue(waitFor(() -> "查看更多".equals(((TextView) ((ViewGroup) footer()).getChildAt(0)).getText().toString())));
		assertEquals(10, brands());
		// A second HTTP server on a free local port answers every path with HTTP 200 and code 500
		// in the JSON body. It shows that an error answer is handled like a failed connection.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", exchange -> {
			byte[] error = "{\"code\":500,\"msg\":\"busy\"}".getBytes();
			exchange.sendResponseHeaders(200, error.length);
			exchange.getResponseBody().write(error);
			exchange.close();
		});
		busy.start();
		// Repointing zhizhu.server makes the next footer tap go to the busy server.
		System.setProperty("zhizhu.server", "127.0.0.1:" + busy.getAddress().getPort());
		footer().performClick();
		assertTrue(waitFor(() -> "查看更多".equals(((TextView) ((ViewGroup) footer()).getChildAt(0)).getText().toString())));
		busy.stop(0);
		assertEquals(10, brands());
		// With a new working server, the retry asks for page 2 again, so neither failure moved the
		// page on.
		server = new StandInServer();
		System.setProperty("zhizhu.server", server.address());
		footer().performClick();
		assertTrue(waitFor(() -> brands() == 12));
		assertTrue(lastSearch().contains("&p=2&"));
		server.stop();
		// A fresh search with the server down detaches the list while it loads. After the failure
		// the list is reattached and still shows the count of 12.
		query.search(true);
		assertNull(list.getParent());
		assertTrue(waitFor(() -> list.getParent() != null));
		assertTrue(countIs(12));
	}

	@Test
	public void rowTapOpensThatBrandLoadedByItsId() throws Exception {
		searchFromHome("star");
		// Position 2 is the second brand row, after the header. Its id 1002 goes into the started
		// intent, and the detail screen requests that id from the server.
		list.performItemClick(null, 2, 2);
		Intent show = shadowOf(query).getNextStartedActivity();
		assertEquals("1002", show.getStringExtra(""));
		ShowBrandActivity brand = Robolectric.buildActivity(ShowBrandActivity.class, show).setup().get();
		assertTrue(waitFor(() -> brand.findViewById(R.id.tv_brand_name) != null));
		assertEquals("StarLight", ((TextView) brand.findViewById(R.id.tv_brand_name)).getText().toString());
		assertEquals("申请人: 光明照明有限公司", ((TextView) brand.findViewById(R.id.tv_apply_name)).getText().toString());
		assertTrue(server.requests.contains("GET /brand/detail?id=1002"));
	}

	@Test
	public void shareHandsTheSearchLinkToWeChat() throws Exception {
		searchFromHome("star");
		query.findViewById(R.id.btn_share).performClick();
		// The share is seen through the log written under the WXApi tag. The first entry must end
		// with the share link built from this search.
		String logged = ShadowLog.getLogsForTag("WXApi").get(0).msg;
		assertTrue(logged, logged.endsWith("http://203.0.113.10/share/intoMain/star/_all/1/0"));
	}
}
