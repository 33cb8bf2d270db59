// Covers the dialog jobs reached through AppActivity's handler: tip, toast, exit, web page, login, saved-user picker, register, terms, input, processing, and their rules.
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.GameHost;
import com.lorrivik.xxhscz.kyApiDSJQ.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.EngineLog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameDialogTest {
	private AppActivity activity;

	@Before
	public void setUp() {
		// Sets a version type that matches no platform check, before the host starts.
		CGameConfig.SetVersionType("");
		activity = GameHost.start();
	}

	@After
	public void tearDown() {
		// isSavePassword is static and the save-password checkbox test sets it, so it is reset to
		// keep later tests from starting checked.
		CGameConfig.isSavePassword = false;
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	private static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Idling after the click runs the handler messages the click posts, so dialogs and engine
	 * calls are in place before the asserts.
	 */
	private static void click(View v) {
		v.performClick();
		GameHost.idle();
	}

	private static void click(Dialog d, int id) {
		click(d.findViewById(id));
	}

	private String str(int id) {
		return activity.getString(id);
	}

	/**
	 * Checks that the newest alert is showing the exit message, and returns it so callers can
	 * compare dialog identity.
	 */
	private AlertDialog assertExitDialog() {
		AlertDialog exit = latestAlert();
		assertTrue(exit.isShowing());
		assertEquals(str(R.string.soft_common_exit_msg), shadowOf(exit).getMessage().toString());
		return exit;
	}

	/**
	 * Checks the popup text, presses its positive button and requires the popup to close.
	 */
	private static void okPopup(String message) {
		AlertDialog pop = latestAlert();
		assertEquals(message, shadowOf(pop).getMessage().toString());
		click(pop.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(pop.isShowing());
	}

	private boolean back() {
		// Sends a back key-down to the activity, idles, and returns whether the activity handled
		// it.
		boolean done = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameHost.idle();
		return done;
	}

	/**
	 * Depth-first search that returns the first view of the type, the starting view included, or
	 * null if there is none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	private void openLogin(String user, String pwd) {
		DMXJniHelper.OpenLoginDialog(user, pwd);
		GameHost.idle();
	}

	private static void clearSavedUsers() {
		// Deletes the saved user at position 0 until none are left, then clears the engine log so
		// the DelUserPwd calls made here do not show up in later checks.
		while (CGameDialog.GetSavedUserPwdsCount() > 0)
			CGameDialog.DelUserPwd(CGameDialog.GetLastUserPwdByPos(0, 1));
		EngineLog.lines.clear();
	}

	@Test
	public void tipDialog() {
		DMXJniHelper.ShowTipDialog("Notice", "Server busy");
		GameHost.idle();
		AlertDialog tip = latestAlert();
		assertTrue(tip.isShowing());
		assertEquals("Notice", shadowOf(tip).getTitle().toString());
		assertEquals("Server busy", shadowOf(tip).getMessage().toString());
	}

	@Test
	public void toast() {
		BaseFun.ShowToast("Saved");
		GameHost.idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitDialogCancelKeepsTheApp() {
		// Opening the exit dialog needs no bundle.
		GameHost.send(BaseFun.OPEN_EXIT_DLG, null);
		AlertDialog exit = assertExitDialog();
		assertEquals(str(R.string.soft_common_ok), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(exit.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		// Back with no dialog open shows a new exit dialog rather than reopening the cancelled
		// one.
		assertTrue(back());
		assertNotSame(exit, assertExitDialog());
	}

	@Test
	public void webPageOverTheGame() {
		Bundle b = new Bundle();
		b.putString("url", "http://127.0.0.1/pay.html");
		// The pay message loads the URL from the "url" extra into a WebView inside a layer added
		// over the game.
		GameHost.send(BaseFun.KONGYOU_PAY, b);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		WebView web = find(content, WebView.class);
		assertEquals("http://127.0.0.1/pay.html", shadowOf(web).getLastLoadedUrl());
		ViewGroup layer = (ViewGroup) web.getParent();
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The GL surface stays first and the web layer is added last, so the page is drawn on top
		// of the game.
		assertEquals(content.getChildCount() - 1, content.indexOfChild(layer));

		// back goes back while the page has history, then closes the page instead of asking to exit
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/pay.html");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/step2.html");
		// With two history entries, the first back calls goBack once and the page stays in its
		// layer.
		assertTrue(back());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertSame(layer, web.getParent());
		// The second back empties the layer instead of showing the exit dialog.
		assertTrue(back());
		assertEquals(0, layer.getChildCount());
		assertTrue(latestAlert() == null || !latestAlert().isShowing());

		// the close button closes it; back then asks to exit
		GameHost.send(BaseFun.KONGYOU_PAY, b);
		// Opening the page again fills the same layer with three views; find returns the first
		// Button among them, which is the close button.
		assertEquals(3, layer.getChildCount());
		click(find(layer, Button.class));
		assertEquals(0, layer.getChildCount());
		// With the layer empty, back falls through to the exit dialog.
		back();
		assertExitDialog();
	}

	@Test
	public void loginWithTypedText() {
		// The login opens with the saved name and saved hash. The password field shows "111111"
		// instead of the hash.
		openLogin("bob", "5F4DCC3B");
		Dialog login = latest();
		assertTrue(login.isShowing());
		assertEquals("bob", text(login, R.id.etUserName));
		assertEquals("111111", text(login, R.id.etPassWord));
		EditText user = (EditText) login.findViewById(R.id.etUserName);
		EditText pwd = (EditText) login.findViewById(R.id.etPassWord);
		// Focusing the name field clears both fields, so the user types into empty ones.
		user.requestFocus();
		assertEquals("", user.getText().toString());
		assertEquals("", pwd.getText().toString());
		user.append("alice");
		pwd.requestFocus();
		pwd.setText("secret1");
		// Typed text is sent as a plain Login call with the name and password as entered.
		click(login, R.id.LoginButton);
		GameHost.assertHeard("Login(alice, secret1)");
		assertFalse(login.isShowing());
	}

	@Test
	public void loginRegisterForgetAndSavePassword() {
		openLogin("bob", "5F4DCC3B");
		// The register button asks the engine for a free user name.
		click(latest(), R.id.RegButton);
		GameHost.assertHeard("GetAvailableUserName()");

		openLogin("bob", "5F4DCC3B");
		Dialog login = latest();
		// Forget-password closes the login dialog and calls the Lua dialog function.
		click(login, R.id.forgetpsw);
		GameHost.assertHeard("CallLuaFunction(modal_dialog_forget_password_dialog)");
		assertFalse(login.isShowing());

		openLogin("bob", "5F4DCC3B");
		CheckBox save = (CheckBox) latest().findViewById(R.id.SavePswCB);
		assertFalse(save.isChecked());
		// Checking the box sets the static flag and passes true to Lua.
		click(save);
		assertTrue(CGameConfig.isSavePassword);
		GameHost.assertHeard("CallLuaFunctionOneBPar(SetLoginSavePasswordFlag, true)");
	}

	@Test
	public void loginRulesMD5PathAndEmptyFields() {
		// untouched saved fields log in with the saved password, never the placeholder
		openLogin("bob", "5F4DCC3B");
		// Fields left untouched log in through LoginMD5 with the saved hash.
		click(latest(), R.id.LoginButton);
		GameHost.assertHeard("LoginMD5(bob, 5F4DCC3B)");
		assertFalse(latest().isShowing());

		// empty name: popup (5), whose OK reopens the login with the saved fields
		openLogin("bob", "5F4DCC3B");
		Dialog login = latest();
		// Focus clears the fields, so the click finds an empty name.
		login.findViewById(R.id.etUserName).requestFocus();
		click(login, R.id.LoginButton);
		assertFalse(login.isShowing());
		// The OK on the empty-name popup opens a new login dialog that again holds the saved name.
		okPopup(str(R.string.game_reg_dlg_nousername));
		login = latest();
		assertTrue(login.isShowing());
		assertEquals("bob", text(login, R.id.etUserName));

		// empty password: the same
		login.findViewById(R.id.etPassWord).requestFocus();
		// The same happens for an empty password, and the popup's OK again opens a new login
		// dialog.
		click(login, R.id.LoginButton);
		okPopup(str(R.string.game_reg_dlg_nopwd));
		assertNotSame(login, latest());
		assertTrue(latest().isShowing());
		// None of these paths may send a plain Login call to the engine.
		for (String line : EngineLog.lines)
			assertFalse(line, line.startsWith("Login("));
	}

	@Test
	public void savedUserPicker() {
		// Starting with no saved users makes the row counts below exact.
		clearSavedUsers();
		openLogin("", "");
		Dialog login = latest();
		// With no saved users, the select button opens nothing, and the login stays the newest
		// dialog.
		click(login, R.id.SelectButton);
		assertSame(login, latest());

		CGameDialog.AddLastUserPwds_OnGL("ann", "pa55");
		CGameDialog.AddLastUserPwds_OnGL("ben", "pb55");
		GameHost.idle();
		click(login, R.id.SelectButton);
		Dialog picker = latest();
		assertNotSame(login, picker);
		ListView list = (ListView) picker.findViewById(R.id.username_list);
		// The four rows are the header, ben, ann and the footer, with the newest user first.
		assertEquals(4, list.getChildCount());
		// rows: header, saved users newest first, footer with its close button
		assertNotNull(find(list.getChildAt(3), ImageButton.class));
		TextView ben = find(list.getChildAt(1), TextView.class);
		TextView ann = find(list.getChildAt(2), TextView.class);
		assertEquals("ben", ben.getText().toString());
		// A touch-down on a name row is enough to choose it: the picker closes and the login
		// fields take ann and pa55.
		ann.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		GameHost.idle();
		assertFalse(picker.isShowing());
		assertEquals("ann", text(login, R.id.etUserName));
		assertEquals("pa55", text(login, R.id.etPassWord));

		click(login, R.id.SelectButton);
		picker = latest();
		list = (ListView) picker.findViewById(R.id.username_list);
		// The image button in ben's row deletes ben. The engine hears DelUserPwd(ben), the adapter
		// drops to 3 rows (header, ann, footer), and one saved user is left.
		click(find(list.getChildAt(1), ImageButton.class));
		GameHost.assertHeard("DelUserPwd(ben)");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(1, CGameDialog.GetSavedUserPwdsCount());
		assertEquals(3, list.getChildCount());
		assertEquals("ann", find(list.getChildAt(1), TextView.class).getText().toString());
		// After the delete, the footer's close button is at row 2; pressing it closes the picker.
		click(find(list.getChildAt(2), ImageButton.class));
		assertFalse(picker.isShowing());
		clearSavedUsers();
	}

	@Test
	public void registerDialogAndTerms() {
		// The register dialog opens with the given name and password, and OK sends them to the
		// engine as Resgist.
		CGameDialog.ShowRegistDialogWithDefault("newbie", "abc123");
		GameHost.idle();
		Dialog reg = latest();
		assertEquals("newbie", text(reg, R.id.etRegUserName));
		assertEquals("abc123", text(reg, R.id.etRegPassword));
		click(reg, R.id.RegistOK);
		GameHost.assertHeard("Resgist(newbie, abc123)");
		assertFalse(reg.isShowing());

		CGameDialog.ShowRegistDialog_lua();
		GameHost.idle();
		reg = latest();
		// The back button closes the register dialog and shows the login dialog.
		click(reg, R.id.RegistBack);
		assertFalse(reg.isShowing());
		assertTrue(latest().isShowing());
		assertNotNull(latest().findViewById(R.id.LoginButton));

		CGameDialog.ShowRegistDialog_lua();
		GameHost.idle();
		reg = latest();
		// The terms link replaces the register dialog with the terms; the terms OK shows a
		// register dialog again.
		click(reg, R.id.serverClause);
		Dialog terms = latest();
		assertFalse(reg.isShowing());
		assertTrue(text(terms, R.id.terms_of_service).startsWith("服务条款"));
		click(terms, R.id.termsOK);
		assertFalse(terms.isShowing());
		assertTrue(latest().isShowing());
		assertNotNull(latest().findViewById(R.id.RegistOK));
	}

	@Test
	public void registerRulesReopenWithTypedText() {
		// Cases: an empty name, an empty password, and a five-character password. The
		// six-character "abc123" was accepted in the register test, so five is too short and six
		// is enough.
		String[][] cases = {
				{ "", "abc123", str(R.string.game_reg_dlg_nousername) },
				{ "zed", "", str(R.string.game_reg_dlg_nopwd) },
				{ "zed", "abc12", str(R.string.game_reg_dlg_shortpwd) } };
		for (String[] c : cases) {
			CGameDialog.ShowRegistDialog_lua();
			GameHost.idle();
			Dialog reg = latest();
			((EditText) reg.findViewById(R.id.etRegUserName)).setText(c[0]);
			((EditText) reg.findViewById(R.id.etRegPassword)).setText(c[1]);
			click(reg, R.id.RegistOK);
			assertFalse(reg.isShowing());
			// Each rule popup carries the register dialog's title.
			assertEquals(str(R.string.regist_dlg_title), shadowOf(latestAlert()).getTitle().toString());
			okPopup(c[2]);
			Dialog again = latest();
			assertNotSame(reg, again);
			assertTrue(again.isShowing());
			assertEquals(c[0], text(again, R.id.etRegUserName));
			// the password comes back only with a name
			assertEquals(c[0].length() > 0 ? c[1] : "", text(again, R.id.etRegPassword));
			again.dismiss();
		}
		// None of the invalid cases reached the engine.
		for (String line : EngineLog.lines)
			assertFalse(line, line.startsWith("Resgist("));
	}

	@Test
	public void inputDialog() {
		// Input opens with a limit of 10 and the given title; the result goes back to Lua under
		// the callback name "onNameInput".
		CGameDialog.OpenInputDialog(0, 10, "onNameInput", "Your name");
		GameHost.idle();
		AlertDialog input = latestAlert();
		assertEquals("Your name", shadowOf(input).getTitle().toString());
		EditText et = (EditText) input.findViewById(R.id.inputContent);
		for (char c : "中中中abcde".toCharArray())
			et.append(String.valueOf(c));
		// Each Chinese character counts as 2 toward the limit of 10, so 3 * 2 + 4 letters = 10 and
		// the "e" is refused with a toast.
		assertEquals("中中中abcd", et.getText().toString());
		// The toast joins the three notice strings with 5 and 10.
		assertEquals(str(R.string.game_inputdlg_notice1) + 5 + str(R.string.game_inputdlg_notice2) + 10
				+ str(R.string.game_inputdlg_notice3), ShadowToast.getTextOfLatestToast());
		// The negative button is the one labelled OK. It closes the dialog and passes the text to
		// input_callback_function along with the callback name.
		assertEquals(str(R.string.soft_common_ok), input.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(input.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(input.isShowing());
		GameHost.assertHeard("CallLuaFunctionVSSS(input_callback_function, onNameInput, 中中中abcd)");

		Bundle b = new Bundle();
		b.putString("callbackfunname", "onNameInput");
		b.putString("contentStr", "hi");
		// The INPUT_OK_CALLBACK message reads "callbackfunname" and "contentStr" from its bundle
		// and passes them to InputOk.
		GameHost.send(BaseFun.INPUT_OK_CALLBACK, b);
		GameHost.assertHeard("InputOk(onNameInput, hi)");
	}

	@Test
	public void processingDialog() {
		CGameDialog.ShowProcessing("Loading");
		GameHost.idle();
		Dialog p = latest();
		assertTrue(p instanceof CustomProgressDialog);
		assertTrue(p.isShowing());
		assertEquals("Loading", text(p, R.id.pro_bar_title));
		// With a handler present, back leaves the processing dialog showing and opens the exit
		// dialog.
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameHost.idle();
		assertTrue(p.isShowing());
		assertExitDialog();
		// Closing the processing dialog goes through this static call, not through back.
		CGameDialog.DissmissProcessing();
		GameHost.idle();
		assertFalse(p.isShowing());

		// with no handler, back goes to the plain progress dialog, which tracks it to cancel on release
		new CustomProgressDialog(activity, (Handler) null);
		p = CustomProgressDialog.show(activity);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(p.dispatchKeyEvent(back));
		// FLAG_START_TRACKING is set by KeyEvent.startTracking, which a Dialog calls on back
		// key-down so that it cancels when the key is released.
		assertTrue((back.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);
	}
}
