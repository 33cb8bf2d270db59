/*
 * Feeds the saved-account popup list from the shared CGameDialog.UserPwdList. Entries whose user
 * is "top" or "bottom" inflate header and footer rows, and the footer's button closes the popup.
 * Every other entry shows its user name: touching it closes the popup and copies name and password
 * into the login dialog, and its delete button removes the entry and refreshes the list through
 * CGameDialog.adapter.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrivik.xxhscz.kyApiDSJQ.R;

public class PopupAdapter extends BaseAdapter {
    public PopupAdapter(){}
    // Used to obtain the LayoutInflater for the list item views.
    private Context context;
    private LayoutInflater layoutInflater;
    public PopupAdapter(Context context){
        this.context = context;
    }
    @Override 
    public int getCount() {
        // The count reads the shared list live, so each change to it must be followed by
        // notifyDataSetChanged, as the delete handler does.
        return CGameDialog.UserPwdList.size();
    }
    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows read UserPwdList by position themselves.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position,
            View convertView,
            ViewGroup parent) {      
        // convertView is ignored: each call inflates a new row and creates a new Holder.
        layoutInflater = LayoutInflater.from(context);
        final Holder holder = new Holder();
        CUserPwd cup = CGameDialog.UserPwdList.get(position);
        final String name = cup.user;
        final String strpwd = cup.pwd;
        
        View view = null;
    	// The user names "top" and "bottom" act as markers chosen by value, not by position in the
    	// list.
    	if(name.equals("top")) {
    		view = layoutInflater.inflate(R.layout.selectpopup_top, null);    	}
    	else if(name.equals("bottom")) {
    		view = layoutInflater.inflate(R.layout.selectpopup_bottom, null); 
    		holder.ibtn = (ImageButton)view.findViewById(R.id.list_cancelbtn);   
    		view.setTag(holder);
    	}
    	else {
    		view = layoutInflater.inflate(R.layout.selectpopup, null);     
    		holder.tv =  (TextView)view.findViewById(R.id.saved_username);
	        holder.ibtn=(ImageButton)view.findViewById(R.id.username_delete);
	        view.setTag(holder);
    	}
    	if(holder!=null) {
    		// The row, text and button all get the position as their view id, the last two through
    		// Holder.setId.
    		view.setId(position);
    		holder.setId(position);
    		
    		if(name.equals("top")) {}
    		else if(name.equals("bottom")) {
    			holder.ibtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { 
                    	CGameDialog.SelectUserNameDlg.dismiss();    
                    }            
    			});
    		}
    		else {
    			holder.tv.setText(name);
    			holder.tv.setTextColor(android.graphics.Color.BLACK);
    			holder.tv.setOnTouchListener(new View.OnTouchListener() {
    	            @Override
    	            public boolean onTouch(View v, MotionEvent event) {
    	            	// Reacts to any touch event and returns true, so the touch is consumed and
    	            	// no click follows.
    	            	CGameDialog.SelectUserNameDlg.dismiss();
    	            	
    	            	EditText etUserName = (EditText)CGameDialog.loginDlg.findViewById(R.id.etUserName);
    	    			etUserName.setText(name);
    	            	
    	    			EditText etPassword = (EditText)CGameDialog.loginDlg.findViewById(R.id.etPassWord);
    	    			// An empty stored password clears the field and CGameDialog.savedPassword
    	    			// instead of leaving an earlier value.
    	    			if(strpwd.length()>0) {
    	    				etPassword.setText(strpwd);
    	    				CGameDialog.savedPassword = strpwd;
    	    			}
    	    			else {
    	    				etPassword.setText("");
    	    				CGameDialog.savedPassword = "";
    	    			}
    	    			return true;                      
    	            }    	            
    	        });
    			
    	        holder.ibtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { 
                    	// position was captured when the row was built; notifyDataSetChanged
                    	// rebuilds the rows, so the remaining ones get listeners with their new
                    	// positions.
                    	CGameDialog.DelUserPwd_OnGL(name);
                    	
                    	CGameDialog.UserPwdList.remove(position);
                    	CGameDialog.adapter.notifyDataSetChanged();
                    }            
    			});
    		}            
    	}      
        return view; 
	}  
}
