/*
 * A popup menu on top of AbsPopupWindow that shows a list of rows, each with a title and an icon,
 * and passes row clicks to the listener the caller supplies. The constructor inflates the popup
 * layout and sets it as content, then attaches the adapter and listener. That order matters,
 * because the second step uses the ListView found in the first. Of the base-class hooks, only
 * onMeasureAndLayout does work: it places the popup relative to the anchor rectangle; the others
 * are left empty.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrivik.xxhscz.kyApiDSJQ.R;
import com.zenlanor.sdk.util.DisplayUtil;

import java.util.ArrayList;

public class HelpMenuPopupWindow extends AbsPopupWindow {

    private Context mContext;

    private ListView mListView;

    private AdapterView.OnItemClickListener mListener;

    private ArrayList<String> mTitles;

    private ArrayList<Integer> mIcons;

    /**
     * titles and icons are parallel lists kept by reference: row i shows titles[i] with icons[i],
     * so icons needs at least as many entries as titles.
     */
    public HelpMenuPopupWindow(Context context, ArrayList<String> titles, ArrayList<Integer> icons, AdapterView.OnItemClickListener listener) {
        super(context);
        mContext = context;
        mTitles = titles;
        mIcons = icons;
        mListener = listener;

        initView();
        onViewFinded();
    }

    private void initView() {
        View popup = LayoutInflater.from(mContext).inflate(R.layout.cy_helpmenu_popupwindow, null);
        mListView = (ListView) popup.findViewById(R.id.cy_lv_helpmenu);

        setContentView(popup);
    }

    private void onViewFinded() {
        mListView.setAdapter(new MyAdapter());

        // 项目点击
        mListView.setOnItemClickListener(mListener);
    }

    /**
     * Keeps a row's child views with the row through setTag, so recycled rows skip findViewById.
     */
    class Holder {
        ImageView icon;
        TextView name;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from titles alone; an icons list shorter than titles makes
            // getView throw for the rows that have no icon.
            return mTitles.size();
        }

        @Override
        public String getItem(int position) {
            return mTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A null convertView means no row is free to reuse, so one is inflated and gets its
            // Holder; otherwise the stored Holder is fetched back.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cy_helpmenu_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.cy_tv_menuname);
                holder.icon = (ImageView) convertView.findViewById(R.id.cy_iv_helpmenu_icon);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.name.setText(mTitles.get(position));
            // The icon goes in as the ImageView's background, not as its image source.
            holder.icon.setBackgroundResource(mIcons.get(position));
            return convertView;
        }
    }

    // ////////// override /////////

    @Override
    protected void populateActionItems(ArrayList<ActionItem> actionItems) {
        // nothing
    }

    @Override
    protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
        // Offsets are given in dp and converted with dip2px; for example, if dip2px returns 10 for
        // 5 dp and 120 for 60 dp, an anchor with bottom 300 and left 200 gives 290 and 80.
        setWidgetSpecs(anchorRect.bottom - DisplayUtil.dip2px(mContext, 5.0F), false);
        setWidgetSpecsX(anchorRect.left - DisplayUtil.dip2px(mContext, 60.0F));
    }

    @Override
    protected void showArrow() {
        // nothing
    }

    @Override
    protected void prepareAnimationStyle() {
        // nothing
    }

    @Override
    protected void onShow() {
        // nothing
    }

    @Override
    protected void onDismiss() {
        // nothing
    }

}
