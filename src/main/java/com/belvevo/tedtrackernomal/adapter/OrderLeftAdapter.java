/*
 * Renders the caller's command names and highlights the row at mSelectedPosition with a white
 * background and coloured text, while other rows get grey with black text. setSelectedPosition
 * only stores the index, so nothing redraws until the caller calls notifyDataSetChanged. Rows are
 * recycled through a ViewHolder that caches its TextView.
 */
package com.belvevo.tedtrackernomal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;

import java.util.List;

/**
 * 左侧指令列表: one command name per row; the selected row (the first at start) is white with
 * coloured text, the others grey.
 */
public class OrderLeftAdapter extends BaseAdapter {
    private List<String> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts at 0, so the first row is highlighted before any selection; an index outside the list
     * highlights no row.
     */
    private int mSelectedPosition = 0;

    public OrderLeftAdapter(List<String> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Marks a row as selected; the caller calls notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_left_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TextView name = viewHolder.getName();
        name.setText(mDatas.get(position));
        // Both branches set both colours, because a recycled view would otherwise keep the
        // previous row's highlight.
        if (position == mSelectedPosition) {
            name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            name.setTextColor(mContext.getResources().getColor(R.color.mainBarColor));
        } else {
            name.setBackgroundColor(mContext.getResources().getColor(R.color.gray1));
            name.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    class ViewHolder {
        View root;
        private TextView name;

        public ViewHolder(View root) {
            this.root = root;
        }

        public TextView getName() {
            // The view is looked up once per recycled row and then reused.
            if (name == null) {
                name = (TextView) root.findViewById(R.id.order_left_item_name);
            }
            return name;
        }
    }
}
