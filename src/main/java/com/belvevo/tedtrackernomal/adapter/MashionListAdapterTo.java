/*
 * Shows the caller's list of MashionListBean as rows holding an IMEI and a check box that reflects
 * isChoose. The list is read again on each getView call, so the caller's changes appear after
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept as the view's tag, and each
 * getter looks up its child view only once.
 */
package com.belvevo.tedtrackernomal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.bean.MashionListBean;

import java.util.List;

/**
 * 选择设备列表: the IMEI and a tick that mirrors isChoose. The caller flips isChoose on row click
 * and calls notifyDataSetChanged.
 */
public class MashionListAdapterTo extends BaseAdapter {
    /**
     * This is the caller's own list, assigned by reference, so the caller and the adapter see the
     * same changes.
     */
    private List<MashionListBean> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public MashionListAdapterTo(List<MashionListBean> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the layout_ attributes on the item's root are not
            // applied.
            convertView = mInflater.inflate(R.layout.mashion_list_to_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.getImei().setText(mDatas.get(position).getImei());
        // The check state is set on every bind, so a recycled row never keeps the tick of the row
        // it showed before.
        viewHolder.getTick().setChecked(mDatas.get(position).isChoose());
        return convertView;
    }

    class ViewHolder {
        View root;
        private TextView imei;
        private CheckBox tick;

        public ViewHolder(View root) {
            this.root = root;
        }

        public TextView getImei() {
            // The view is looked up on first use and cached for later binds of the same recycled
            // row.
            if (imei == null) {
                imei = (TextView) root.findViewById(R.id.mashion_to_item_imei);
            }
            return imei;
        }

        public CheckBox getTick() {
            if (tick == null) {
                tick = (CheckBox) root.findViewById(R.id.mashion_to_item_tick);
            }
            return tick;
        }
    }
}
