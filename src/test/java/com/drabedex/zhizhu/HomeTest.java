/*
 * Exercises the home page on its own. It covers the exclusive selection of the four search-type
 * buttons and the count line taken from the zhizhu preferences. It also covers the keyboard search
 * that starts QueryActivity with the chosen type and text, and the ad view placed in the top
 * banner. Each check builds a new MainActivity with start() and reads its views or the next
 * started intent. Nothing here waits on the server.
 */
package com.drabedex.zhizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adv.search.R;
import com.baidu.mobads.AdView;
import com.drabedex.zhizhu.ui.activity.QueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {
	/**
	 * btn_company is third in this array, and the keyboard test expects it to send searchtype 2.
	 */
	private static final int[] TYPE_BUTTONS = {R.id.btn_all, R.id.btn_brand, R.id.btn_company, R.id.btn_register};

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void eachTypeButtonTapSelectsExactlyThatOne() {
		MainActivity main = start();
		// btn_all starts selected. The tap order visits every button and ends back on btn_all, and
		// after each tap only the tapped button may be selected.
		assertTrue(main.findViewById(R.id.btn_all).isSelected());
		for (int tapped : new int[] {R.id.btn_register, R.id.btn_brand, R.id.btn_company, R.id.btn_all}) {
			main.findViewById(tapped).performClick();
			for (int button : TYPE_BUTTONS) {
				assertEquals(button == tapped, main.findViewById(button).isSelected());
			}
		}
	}

	@Test
	public void countShowsTheStoredTotalElse100000() {
		assertEquals("已收录 100000 条商标数据", ((TextView) start().findViewById(R.id.tv_count)).getText().toString());
		// commit() writes synchronously, so the next start() reads 25 from totalkey. Before any
		// write, the count falls back to 100000.
		RuntimeEnvironment.getApplication().getSharedPreferences("zhizhu", Context.MODE_PRIVATE).edit().putInt("totalkey", 25).commit();
		assertEquals("已收录 25 条商标数据", ((TextView) start().findViewById(R.id.tv_count)).getText().toString());
	}

	@Test
	public void keyboardSearchOpensQueryWithTypeAndText() {
		MainActivity main = start();
		main.findViewById(R.id.btn_company).performClick();
		EditText search = (EditText) main.findViewById(R.id.et_serach);
		search.setText("Star");
		// Sends the search action to the field the way the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(QueryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("searchtype", -1));
		assertEquals("Star", next.getStringExtra("searchvalue"));
	}

	@Test
	public void emptySearchTextOpensNothing() {
		MainActivity main = start();
		EditText search = (EditText) main.findViewById(R.id.et_serach);
		// Whitespace-only input counts as empty, so no intent is recorded.
		search.setText("   ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void adBannerSitsInTheTopBanner() {
		LinearLayout banner = (LinearLayout) start().findViewById(R.id.ly_top_banner);
		// Exactly one child: the banner holds the single AdView added during setup.
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}
}
