// Covers the help menu popup: shown under a view as a 160dp menu, its rows carry the given titles and icons, a row click reaches the listener.
package com.zenlanor.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrivik.xxhscz.kyApiDSJQ.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpMenuPopupWindowTest {

	/**
	 * The popup is checked on three points: its width in dp, the title and icon of each row, and
	 * that a row click reaches the caller's listener.
	 */
	@Test
	public void showsRowsAndReportsTheClickedOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Button anchor = new Button(activity);
		activity.setContentView(anchor);
		// Idling lays out the anchor before the popup is shown under it.
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList<String> titles = new ArrayList<String>(Arrays.asList("客服电话", "客服QQ", "论坛"));
		ArrayList<Integer> icons = new ArrayList<Integer>(Arrays.asList(R.drawable.icon, R.drawable.deleteusername,
				R.drawable.loing_bg_blank));
		// This records each position the listener receives, so the test can check that exactly one
		// click arrived; it is final so the anonymous listener can capture it.
		final List<Integer> clicked = new ArrayList<Integer>();
		HelpMenuPopupWindow popup = new HelpMenuPopupWindow(activity, titles, icons, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		popup.show(anchor);
		// Idling runs the show and the popup's layout, so isShowing, the list width and the rows
		// can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isShowing());

		ListView list = (ListView) popup.getContentView().findViewById(R.id.cy_lv_helpmenu);
		// 160dp is turned into pixels with the display density: 160 px at density 1.0, and 240 px
		// if the density were 1.5.
		assertEquals(Math.round(160 * activity.getResources().getDisplayMetrics().density), list.getWidth());
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(titles.get(i), ((TextView) row.findViewById(R.id.cy_tv_menuname)).getText().toString());
			// This checks only that an icon background is set, not which drawable it is.
			assertNotNull(row.findViewById(R.id.cy_iv_helpmenu_icon).getBackground());
		}

		// performItemClick returns true only when a listener was called. The list must then equal
		// [1], so the click reached the listener exactly once, with position 1.
		assertTrue(list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1)));
		assertEquals(Arrays.asList(1), clicked);
	}
}
