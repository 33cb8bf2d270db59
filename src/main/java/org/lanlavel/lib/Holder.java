/*
 * Holds a list row's text and button views; setId tags each set one with the row position.
 */
package org.lanlavel.lib;

import android.widget.ImageButton;
import android.widget.TextView;

class Holder {
	TextView tv = null;
	ImageButton ibtn = null;
	void setId(int position) {
		if(tv!=null)
			tv.setId(position);
		if(ibtn!=null)
			ibtn.setId(position);
	}
}
