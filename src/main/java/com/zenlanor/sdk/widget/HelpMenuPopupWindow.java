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

import com.zenlanor.sdk.g.b;
import com.zenlanor.sdk.g.i;

import java.util.ArrayList;

public class HelpMenuPopupWindow extends AbsPopupWindow {

    private Context mContext;

    private ListView mListView;

    private AdapterView.OnItemClickListener mListener;

    private ArrayList<String> mTitles;

    private ArrayList<Integer> mIcons;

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
        View popup = LayoutInflater.from(mContext).inflate(i.e.S, null);
        mListView = (ListView) popup.findViewById(i.d.bB);

        setContentView(popup);
    }

    private void onViewFinded() {
        mListView.setAdapter(new MyAdapter());

        // 项目点击
        mListView.setOnItemClickListener(mListener);
    }

    class Holder {
        ImageView icon;
        TextView name;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public String getItem(int position) {
            return mTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(i.e.R, null);
                holder.name = (TextView) convertView.findViewById(i.d.cE);
                holder.icon = (ImageView) convertView.findViewById(i.d.aT);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.name.setText(mTitles.get(position));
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
        setWidgetSpecs(anchorRect.bottom - b.a(mContext, 5.0F), false);
        setWidgetSpecsX(anchorRect.left - b.a(mContext, 60.0F));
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
