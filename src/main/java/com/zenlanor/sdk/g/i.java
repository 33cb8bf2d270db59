package com.zenlanor.sdk.g;

/**
 * The SDK's resource ids, taken from the app's R. The app R is named in full: inside e the name R
 * is a field.
 */
public final class i {

    // layout
    public static final class e {
        public static final int S = com.lorrivik.xxhscz.kyApiDSJQ.R.layout.cy_helpmenu_popupwindow;
        public static final int R = com.lorrivik.xxhscz.kyApiDSJQ.R.layout.cy_helpmenu_item;
    }

    // id
    public static final class d {
        public static final int bB = com.lorrivik.xxhscz.kyApiDSJQ.R.id.cy_lv_helpmenu;
        public static final int cE = com.lorrivik.xxhscz.kyApiDSJQ.R.id.cy_tv_menuname;
        public static final int aT = com.lorrivik.xxhscz.kyApiDSJQ.R.id.cy_iv_helpmenu_icon;
    }

}
