// Example, not a test: an activity shows the help menu popup under a button, a row is clicked, and it prints what it saw
// and saves the popup to target/HelpMenuExample.png. Run alone with: mvn -q test -Dtest=HelpMenuExample
package com.zenlanor.sdk.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrivik.xxhscz.kyApiDSJQ.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpMenuExample {

	@Test
	public void example() throws Exception {
		// setup() takes the plain activity through create, start and resume, so it has a window
		// the popup can be anchored to.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Button anchor = new Button(activity);
		anchor.setText("帮助");
		activity.setContentView(anchor);
		// Idling the main looper runs the pending layout, so the button has a size and position
		// before the popup is placed under it.
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList<String> titles = new ArrayList<String>(Arrays.asList("客服电话", "客服QQ", "论坛"));
		// Icons pair with titles by index, so row i shows titles.get(i) next to icons.get(i);
		// three titles need three icons.
		ArrayList<Integer> icons = new ArrayList<Integer>(Arrays.asList(R.drawable.icon, R.drawable.deleteusername,
				R.drawable.loing_bg_blank));
		HelpMenuPopupWindow popup = new HelpMenuPopupWindow(activity, titles, icons, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("listener heard row " + position + ": " + parent.getItemAtPosition(position));
			}
		});
		popup.show(anchor);
		// This second idle runs the popup's own layout, so the content width, height and row count
		// printed below are real values.
		shadowOf(Looper.getMainLooper()).idle();

		View content = popup.getContentView();
		ListView list = (ListView) content.findViewById(R.id.cy_lv_helpmenu);
		System.out.println("popup showing: " + popup.isShowing() + ", " + content.getWidth() + "x" + content.getHeight()
				+ ", rows: " + list.getChildCount());
		// getChildCount counts only the row views the ListView has laid out; here that is all
		// three rows.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println("  row " + i + ": " + ((TextView) row.findViewById(R.id.cy_tv_menuname)).getText()
					+ ", icon " + row.findViewById(R.id.cy_iv_helpmenu_icon).getBackground());
		}
		System.out.println("clicking row 2");
		// performItemClick goes through the ListView's item-click path, which reaches the listener
		// passed to the popup, so "listener heard row 2" is printed.
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));

		// The bitmap takes the laid-out size of the content, so it depends on the idle after show;
		// createBitmap rejects a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which is the module root when the test is
		// run through Maven.
		FileOutputStream out = new FileOutputStream("target/HelpMenuExample.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("popup saved to target/HelpMenuExample.png");
	}
}
