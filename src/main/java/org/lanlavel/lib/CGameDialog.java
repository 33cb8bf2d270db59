/*
 * Drives the game's Android dialogs for text input, choosing a saved account, login, registration,
 * terms and a progress indicator. All state lives in static fields, and Init must run first with
 * an AppActivity context because many methods cast mContext to it. Some entry points only post a
 * Message with a BaseFun code to the stored Handler. Others hop onto the UI thread, or build the
 * dialog directly, as the Create, Show and _Real methods do. Results go back through native
 * methods or DMXJniHelper calls. The login, registration, terms and message dialogs reopen one
 * another, passing typed names and passwords through the saved* fields.
 */
package org.lanlavel.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CGameDialog {
	public static CustomProgressDialog cpd = null;
	public static Handler mHandler;
	
	public static Context mContext;

	/**
	 * Must be called before anything else here, since every other method reads mHandler or
	 * mContext. The progress methods use cpd, which is made non-cancelable so the back key cannot
	 * close it.
	 */
	public static void Init(Handler hl, Context ct) {
		mHandler = hl;
		mContext = ct;
		cpd = new CustomProgressDialog(mContext, mHandler);
		cpd.setCancelable(false);
	}
	
	/**
	 * Set by CreateInputDialog and sent back with the typed text. Opening a second input dialog
	 * before the first is confirmed replaces it.
	 */
	public static String curInputCallBackFunName = "";
	/**
	 * InputOk runs on the GL thread rather than the caller's thread.
	 */
	public static void InputOk_OnGL(String funName, String Content)
	{	        
		// The cast throws ClassCastException unless Init was given an AppActivity.
		AppActivity d = (AppActivity) mContext;  
		d.runOnGLThread(new Runnable() {  
			@Override  
			public void run() {  
				InputOk(funName, Content);
			}  
		});	   
		
	}
	
	public static native void InputOk(String funName, String Content);

	
	/**
	 * Same GL-thread hop as InputOk_OnGL, used to remove a saved account.
	 */
	public static void DelUserPwd_OnGL(String username)
	{	        
		AppActivity d = (AppActivity) mContext;  
		d.runOnGLThread(new Runnable() {  
			@Override  
			public void run() {  
				DelUserPwd(username);
			}  
		});	   
		
	}
	
	public static native void DelUserPwd(String username);
	
	
	
	
	/**
	 * Same GL-thread hop, used to add an account to the saved list.
	 */
	public static void AddLastUserPwds_OnGL(String username, String password)
	{	        
		AppActivity d = (AppActivity) mContext;  
		d.runOnGLThread(new Runnable() {  
			@Override  
			public void run() {  
				AddLastUserPwds(username, password);
			}  
		});	   
		
	}
	
	public static native void AddLastUserPwds(String username, String password);
	
	public static native int GetSavedUserPwdsCount();
	/**
	 * Field 1 of an entry is read as its user name and field 2 as its password, for positions 0 to
	 * count-1.
	 */
	public static native String GetLastUserPwdByPos(int pos, int field);
	
	public static Dialog SelectUserNameDlg;	
	public static PopupAdapter adapter;
	public static ListView listView;
	public static PopupWindow pop;
	/**
	 * Holds the picker rows, including the sentinel header and footer entries.
	 */
	public static List<CUserPwd>  UserPwdList;
	
	public static void OpenSelectUsernameDlg()
	{
		// Only posts OPEN_SEL_USER_PWD_DLG to the handler from Init; it builds nothing itself.
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.OPEN_SEL_USER_PWD_DLG;
		msg.sendToTarget();
	}
	
	public static void CreateSelectUsernameDlg() {
		SelectUserNameDlg = new Dialog(mContext, R.style.dialog);
		SelectUserNameDlg.setContentView(R.layout.sel_username_dlg);				
		
		// "top" and "bottom" entries mark the header and footer rows of the list
		UserPwdList = new ArrayList<CUserPwd>();	
		// With N saved entries the list gets N+2 items. For example, 3 saved accounts give top,
		// the three accounts, then bottom.
		int count = GetSavedUserPwdsCount();
		CUserPwd tmp = new CUserPwd();
		tmp.user="top";
		tmp.pwd="";
		UserPwdList.add(tmp);
		for(int i=0;i<count;i++)
		{
			CUserPwd p = new CUserPwd();
			p.user = GetLastUserPwdByPos(i,1);
			p.pwd = GetLastUserPwdByPos(i,2);
			UserPwdList.add(p);
		}
		tmp = new CUserPwd();
		tmp.user="bottom";
		tmp.pwd="";
		UserPwdList.add(tmp);
	
		
		adapter = new PopupAdapter(mContext);
		listView = (ListView) SelectUserNameDlg.findViewById(R.id.username_list);
		listView.setAdapter(adapter);
		
		SelectUserNameDlg.setCancelable(false);
		// Set just before showing; nothing in this class sets it back to false.
		isShowSelPop = true;
		SelectUserNameDlg.show();
	}
	
	/**
	 * 
	 * @param multiline 0=单行			1=多行
	 * @param wordlimit 字符个数限制
	 * @param callbackfunname 回调函数名
	 * @param title 显示标题
	 */
	public static void OpenInputDialog(int multiline, int wordlimit, String callbackfunname, String title)
	{
		// Packs the four arguments into a Bundle under keys named like the parameters.
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.OPEN_INPUT_DIALOG;
		Bundle bundle = new Bundle();
		bundle.putInt("multiline", multiline);
		bundle.putInt("wordlimit", wordlimit);
		bundle.putString("callbackfunname", callbackfunname);
		bundle.putString("title", title);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	
	public static EditText mInputEditText;
	public static TextView mInputTextView;
	public static int mInputCharLimit;
	/**
	 * Shared by every input dialog. It mirrors the text into mInputTextView and trims input whose
	 * GetCharCount exceeds mInputCharLimit.
	 */
	static TextWatcher mTextWatcher = new TextWatcher() {
	    Toast mToast = null;
		private CharSequence temp;
		private int editStart;
		private int editEnd;
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
			mInputTextView.setText(s);
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
			editStart = mInputEditText.getSelectionStart();
			editEnd = mInputEditText.getSelectionEnd();
			String str = temp.toString();
			// The count is in GetCharCount units, so with a limit of 20, ten wide characters or
			// twenty narrow ones fit.
			int nCurrentCount = GetCharCount(str);
			boolean bMaxLength = nCurrentCount > mInputCharLimit;
			
			if (bMaxLength) {
			    String preNoticeString = mContext.getString(R.string.game_inputdlg_notice1);
				String midNoticeString = mContext.getString(R.string.game_inputdlg_notice2);
				String postNoticeString = mContext.getString(R.string.game_inputdlg_notice3);
				// The notice gives both limits between the three resource strings. For example, a
				// limit of 20 yields 10 and then 20.
				String noticeString = preNoticeString + mInputCharLimit/2 + midNoticeString + mInputCharLimit + postNoticeString;
				mToast = Toast.makeText(mContext, noticeString, Toast.LENGTH_SHORT);
				mToast.show();
				// Deletes the character just before the cursor. setText then notifies this watcher
				// again, so the check runs once more on the shortened text.
				s.delete(editStart-1, editEnd);
				int tempSelection = editStart;
				mInputEditText.setText(s);
				mInputEditText.setSelection(tempSelection);
			}
	    }
	};
	
	/**
	 * Builds and shows the dialog directly, while OpenInputDialog only posts a request for it.
	 */
	public static void CreateInputDialog(int multiline, int wordlimit, String callbackfunname, String title)
	{				
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.dialog));
	
		builder.setIcon(R.drawable.icon);
		builder.setTitle(title);
		
		builder.setCancelable(false);
		
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		
		final View inputView = layoutInflater.inflate(R.layout.commoninput, null);
		
		mInputEditText = (EditText) inputView.findViewById(R.id.inputContent);			
		mInputTextView = (TextView) inputView.findViewById(R.id.inputTV);
		
		// The limit and callback name go into static fields, so the watcher and the confirm
		// handler read whatever the latest dialog set.
		mInputCharLimit = wordlimit;
		mInputEditText.addTextChangedListener(mTextWatcher);	
		// 0 means a single line; any other value allows several lines.
		if(multiline == 0)
		{
			mInputEditText.setSingleLine(true);
		}
		else
		{
			mInputEditText.setSingleLine(false);
		}
		curInputCallBackFunName = callbackfunname;
		builder.setView(inputView);
		
		// This button only dismisses, and nothing is sent back.
		builder.setPositiveButton(mContext.getString(R.string.soft_update_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		// Confirming posts CALL_LUA_FUN of type CF_SSS_V. It names input_callback_function and
		// passes the stored callback name and the typed text as its two string arguments.
		builder.setNegativeButton(mContext.getString(R.string.soft_common_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {			
				EditText editView = (EditText) inputView.findViewById(R.id.inputContent);
				String userInput = editView.getText().toString();//android获得EditText中输入的内容  
				if(userInput == null) userInput = "";
				Message msg = mHandler.obtainMessage();
				msg.what = BaseFun.CALL_LUA_FUN;
				Bundle bundle = new Bundle();
				bundle.putInt("FunType", DMXJniHelper.CF_SSS_V);
				bundle.putString("FunName", "input_callback_function");
				bundle.putString("par1", curInputCallBackFunName);
				bundle.putString("par2", userInput);
				msg.setData(bundle);
				msg.sendToTarget();
												
				dialog.dismiss();
				
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Measures width for the input limit. The string is encoded as UTF-16 and the leading two-byte
	 * mark is skipped by starting at index 2. Each char whose high byte is nonzero counts 2, and
	 * every other char counts 1. For "a中" the bytes after the mark are 00 61 and 4E 2D, giving 1 +
	 * 2 = 3. An empty string gives 0.
	 */
	public static int GetCharCount(String str)
	{	    
	    int count = 0;    
	    try
	    {
	        byte[] b = str.getBytes("Unicode"); 	              
	        for(int i = 2; i < b.length; i=i+2)
	        //因为是Unicode存储，所以除了标示头，都是按照两位一个单位的趋势。
	        //因此如果高位字节不为零，说明这是双字节内容；
	        //如果高位字节为零，说明是英文或者数字
	        {
	        	if(b[i] != 0)
	        	{
	        		count = count + 2;
	        	}
	        	else
	        	{
	        		//到此处，说明有一个字节是英文或者数字
	        		count++;
	        	}
	        }     
	    }
	    catch(UnsupportedEncodingException ex)
	    { 
	        
	    }
	    return count;
	}

	
	/**
	 * The login pair is reused whenever login reopens from another dialog. The regist pair carries
	 * unsent registration input between the registration, terms and message dialogs, and it is
	 * blanked each time login opens.
	 */
	public static String savedUsername = "";
	public static String savedPassword = "";
	public static String savedRegistUsername = "";
	public static String savedRegistPassword = "";
	
	/**
	 * Stores the defaults first so that ShowRegistDialog, run later on the UI thread, prefills
	 * them.
	 */
	public static void ShowRegistDialogWithDefault(String UserName, String Password)
	{
		savedRegistUsername = UserName;
		savedRegistPassword = Password;
		
		AppActivity d = (AppActivity) mContext;  
		d.runOnUiThread(new Runnable() {  		
			@Override  
			public void run() {  
				ShowRegistDialog();
			}  
		});	        
	}
	
	public static void ShowRegistDialog_lua()
	{
		AppActivity d = (AppActivity) mContext;  
		d.runOnUiThread(new Runnable() {  		
			@Override  
			public void run() {  
				ShowRegistDialog();
			}  
		});	        
	}
	
	/**
	 * Set true when the login or registration dialog is shown, and false when one of its buttons
	 * dismisses it.
	 */
	public static boolean bShowLoginDlg = false;
	public static boolean bShowRegistDlg = false;
	
	public static Dialog RegistDlg;
	
	public static void ShowRegistDialog() {
		RegistDlg = new Dialog(mContext, R.style.dialog);
		RegistDlg.setContentView(R.layout.regist);
		bShowRegistDlg = true;
		
		Window registDlgWindow = RegistDlg.getWindow();
		WindowManager.LayoutParams params = registDlgWindow.getAttributes();
		params.y -= 50;
		registDlgWindow.setAttributes(params);
		
		final EditText userNameEt = (EditText) RegistDlg.findViewById(R.id.etRegUserName);
		final EditText passwordEt = (EditText) RegistDlg.findViewById(R.id.etRegPassword);
		// The password is prefilled only when a user name is present too.
		if (savedRegistUsername != null && savedRegistUsername.length() > 0) {
			userNameEt.setText(savedRegistUsername.toCharArray(), 0, savedRegistUsername.length());
			if (savedRegistPassword != null && savedRegistPassword.length() > 0) {
				passwordEt.setText(savedRegistPassword.toCharArray(), 0, savedRegistPassword.length());
			}
		}

		Button backBtn = (Button) RegistDlg.findViewById(R.id.RegistBack);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
				// Back returns to login with the saved login pair, and ShowLoginDialog blanks the
				// regist pair.
				ShowLoginDialog(savedUsername, savedPassword);
				bShowRegistDlg = false;
				RegistDlg.dismiss();
			}
		});
		
		Button serverClauseBtn = (Button) RegistDlg.findViewById(R.id.serverClause);
		serverClauseBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
				// The terms dialog's button reopens registration, which refills from
				// savedRegistUsername and savedRegistPassword.
				ShowTermsDialog();
				RegistDlg.dismiss();
			}
		});
		
		Button OKBtn = (Button) RegistDlg.findViewById(R.id.RegistOK);
		OKBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				String usrname = userNameEt.getText().toString();
				String password = passwordEt.getText().toString();
				savedRegistUsername = usrname;
				savedRegistPassword = password;

				
				
				// The dialog closes before validation. Any error goes to the pop-up, whose OK
				// reopens registration prefilled with the input just stored.
				bShowRegistDlg = false;
				RegistDlg.dismiss();
				
				if (usrname.length() == 0) {
					ShowRegistPopDialog(mContext.getString(R.string.game_reg_dlg_nousername));
				} else if (password.length() == 0) {
					ShowRegistPopDialog(mContext.getString(R.string.game_reg_dlg_nopwd));
				} else if (password.length() < 6) {
					ShowRegistPopDialog(mContext.getString(R.string.game_reg_dlg_shortpwd));
				}
				else 
				{
					savedRegistUsername = userNameEt.getText().toString();
					savedRegistPassword = passwordEt.getText().toString();
					// Only input that passed all three checks reaches DMXJniHelper.Resgist_OnGL.
					DMXJniHelper.Resgist_OnGL(userNameEt.getText().toString(), passwordEt.getText().toString());					
				}
			}
		});		
		
		RegistDlg.show();
			
	}
	
	/**
	 * Posts OPEN_REG_MSG_DIALOG with the text under "Text". ShowRegistPopDialog_Real shows such a
	 * message and reopens registration on OK.
	 */
	public static void ShowRegistPopDialog(String info) {
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.OPEN_REG_MSG_DIALOG;	
		Bundle bundle = new Bundle();
		bundle.putString("Text", info);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	public static void ShowRegistPopDialog_Real(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.dialog));
		builder.setMessage(info);
		builder.setTitle(mContext.getString(R.string.regist_dlg_title));

		builder.setPositiveButton(R.string.soft_common_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ShowRegistDialog();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	public static Dialog TermsDlg;
	/**
	 * Returns null for a null name and throws IOException if the asset cannot be opened. Bytes are
	 * copied in 20480-byte chunks, and toString decodes them with the platform default charset.
	 */
	public static String readFileFromAssets(String fileName) throws IOException{
		if (fileName == null) {
			return null;
		}
		AssetManager am = mContext.getAssets();
		InputStream is = am.open(fileName);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int size = 0;
		byte[] buf = new byte[20480];
		while ((size = is.read(buf)) != -1) {
			os.write(buf, 0, size);
		}
		os.close();
		is.close();
		return os.toString();
	}
	
	public static void ShowTermsDialog() {
		TermsDlg = new Dialog(mContext, R.style.dialog);
		TermsDlg.setContentView(R.layout.terms);
		TextView termsofservice = (TextView) TermsDlg.findViewById(R.id.terms_of_service);
		termsofservice.setMovementMethod(ScrollingMovementMethod.getInstance());
		// If reading fails, the dialog still opens with the text view as the layout defines it.
		try {
			String content = readFileFromAssets("termsofservice.ini");
			termsofservice.setText(content);
		} catch (IOException e) {
			
		}
		
		Button backBtn = (Button) TermsDlg.findViewById(R.id.termsOK);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
				ShowRegistDialog();
				TermsDlg.dismiss();
			}
		});
		TermsDlg.show();
	}

	
			                
	
	public static void ShowLoginDialog_Lua()
	{
		AppActivity d = (AppActivity) mContext;  
		d.runOnUiThread(new Runnable() {  		
			@Override  
			public void run() {  
				ShowLoginDialog(savedUsername, savedPassword);
			}  
		});	        
	}
	
	/**
	 * True while the login fields still hold only prefilled values, meaning the password field
	 * shows the placeholder rather than a real password.
	 */
	public static boolean loginDlgStateInit = true;
	public static Dialog loginDlg;
	
	public static void ShowLoginDialog(String pre_username, String pre_password) {
		loginDlgStateInit = true;
		loginDlg = new Dialog(mContext, R.style.dialog);
		loginDlg.setContentView(R.layout.login);				
		bShowLoginDlg = true;
		
		// Opening login blanks any pending registration input.
		savedRegistUsername = "";
		savedRegistPassword = "";
		
		final EditText etUserName = (EditText) loginDlg.findViewById(R.id.etUserName);
		final EditText etPassword = (EditText) loginDlg.findViewById(R.id.etPassWord);
		// Prefill happens only when both values are non-empty; otherwise the saved login pair is
		// left unchanged.
		if (pre_username != null && pre_password != null && pre_username.length() > 0 && pre_password.length() > 0) {
			savedUsername = pre_username;
			savedPassword = pre_password;
			etUserName.setText(pre_username.toCharArray(), 0, pre_username.length());
			// placeholder shown instead of the stored password
			String initpwd = "111111";
			etPassword.setText(initpwd.toCharArray(), 0, initpwd.length());
		}
		
		
		// The first focus on either field clears loginDlgStateInit, and clears the password, and the
		// user name too when it is the user name that gains focus. After that, the placeholder can
		// no longer be submitted.
		View.OnFocusChangeListener userNameFocusListener = new View.OnFocusChangeListener() {
				
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && loginDlgStateInit) {					
					etUserName.setText("");
					etPassword.setText("");
					loginDlgStateInit = false;		
				}				
			}
		};
		
		View.OnFocusChangeListener passwordFocusListener= new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && loginDlgStateInit) {
					etPassword.setText("");
					loginDlgStateInit = false;			
				}				
			}
		};
		
		etUserName.setOnFocusChangeListener(userNameFocusListener);
		etPassword.setOnFocusChangeListener(passwordFocusListener);
		
		Button selectBtn = (Button)loginDlg.findViewById(R.id.SelectButton);
		selectBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				// The picker is requested only when at least one account is saved.
				if (GetSavedUserPwdsCount() > 0) 
				{
					OpenSelectUsernameDlg();
				}
			}
		});
		
		Button loginBtn = (Button) loginDlg.findViewById(R.id.LoginButton);
		loginBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// An empty name or password closes the dialog and shows a pop-up, whose OK reopens
				// login with the saved pair.
				if (etUserName.length() == 0) {
					ShowLoginPopDialog(mContext.getString(R.string.game_reg_dlg_nousername));			
					bShowLoginDlg = false;
					loginDlg.dismiss();
				} else if (etPassword.length() == 0) {
					ShowLoginPopDialog(mContext.getString(R.string.game_reg_dlg_nopwd));
					bShowLoginDlg = false;
					loginDlg.dismiss();
				}	else {
					savedUsername = etUserName.getText().toString();
					// Untouched fields mean the placeholder is showing. So the stored
					// savedPassword goes to LoginMD5_OnGL instead of the field's text.
					if (loginDlgStateInit) {
						// not input
						DMXJniHelper.LoginMD5_OnGL(savedUsername, savedPassword);
					} else {
						savedPassword = etPassword.getText().toString();
						DMXJniHelper.Login_OnGL(savedUsername, savedPassword);
					}
					
											
					bShowLoginDlg = false;
					loginDlg.dismiss();
				}
			}
		});
		Button registBtn = (Button) loginDlg.findViewById(R.id.RegButton);
		registBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				
				// Asks for an available user name on the GL thread; registration is not opened
				// from here.
				AppActivity d = (AppActivity) mContext;  
				d.runOnGLThread(new Runnable() {  
					@Override  
					public void run() {  
						DMXJniHelper.GetAvailableUserName();
					}  
                });  	

				bShowLoginDlg = false;
				loginDlg.dismiss();
			}
		});
		
		
		Button forgetpswBtn = (Button)loginDlg.findViewById(R.id.forgetpsw);
		forgetpswBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.d("dmx", "click forget password");
				DMXJniHelper.CallLuaFunction_OnGL("modal_dialog_forget_password_dialog");
				bShowLoginDlg = false;
				loginDlg.dismiss();
			}
		});
		
		
		CheckBox savePasswordCB = (CheckBox)loginDlg.findViewById(R.id.SavePswCB);
		// The checkbox mirrors CGameConfig.isSavePassword. Each change updates that flag and
		// passes it to the SetLoginSavePasswordFlag game function.
		savePasswordCB.setChecked(CGameConfig.isSavePassword);
		savePasswordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            CGameConfig.isSavePassword =  isChecked;	
	            
				DMXJniHelper.CallLuaFunctionOneBPar_OnGL("SetLoginSavePasswordFlag", isChecked);
			}
		});
		
		loginDlg.show();		
	}	

	public static void ShowLoginPopDialog(String info) {
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.OPEN_LOGIN_MSG_DIALOG;
		
		Bundle bundle = new Bundle();
		bundle.putString("Text", info);
		msg.setData(bundle);
		msg.sendToTarget();
	}
		
	public static void ShowLoginPopDialog_Real(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.dialog));
		builder.setMessage(info);
		builder.setTitle(mContext.getString(R.string.login_dlg_title));

		builder.setPositiveButton(R.string.soft_common_ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {		
					ShowLoginDialog(savedUsername, savedPassword);
					dialog.dismiss();
				}
			});
		builder.create().show();
	}
	
	/**
	 * Posts BEGIN_LOADING with the title under "loadtitle"; ShowProcessing_real is what shows cpd.
	 */
	public static void ShowProcessing(String info) {
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.BEGIN_LOADING;
		
		Bundle bundle = new Bundle();
		bundle.putString("loadtitle", info);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	/**
	 * Needs Init to have created cpd; the dialog is shown before its text is set.
	 */
	public static void ShowProcessing_real(String str)
	{
		cpd.show();
		cpd.SetText(str);
	}
	
	/**
	 * Posts END_LOADING; DissmissProcessing_real is what dismisses cpd.
	 */
	public static void DissmissProcessing()
	{
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.END_LOADING;
		
		msg.sendToTarget();
	}

	public static void DissmissProcessing_real()
	{
		cpd.dismiss();
	}
	
	/**
	 * Set true by CreateSelectUsernameDlg when the account picker is shown.
	 */
	public static boolean isShowSelPop = false;
}
