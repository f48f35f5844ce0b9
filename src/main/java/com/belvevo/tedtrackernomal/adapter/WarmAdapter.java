/*
 * Binds alarm records to rows of name, time and message, recycling each row through a ViewHolder
 * whose getters look up their views once. The name cell prefers device_name and falls back to the
 * bean's name field. The time cell converts the stored seconds to milliseconds before formatting
 * them as local time.
 */
package com.belvevo.tedtrackernomal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.bean.WarmInfoBean;
import com.belvevo.tedtrackernomal.utils.DateTransformer;

import java.util.List;

/**
 * 报警列表: device name (or its IMEI when it has none), local time and alarm text per row.
 */
public class WarmAdapter extends BaseAdapter {
    private List<WarmInfoBean> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public WarmAdapter(List<WarmInfoBean> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.warm_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WarmInfoBean bean = mDatas.get(position);
        String deviceName = bean.getDevice_name();
        // A null value, an empty string or the literal text "null" all count as no device name,
        // and in each case the name field is shown instead.
        if (deviceName == null || deviceName.length() == 0 || deviceName.equals("null")) {
            viewHolder.getName().setText(bean.getName());
        } else {
            viewHolder.getName().setText(deviceName);
        }
        // the timestamp is in seconds
        viewHolder.getTime().setText(DateTransformer.utc2Local(bean.getTimestamp() * 1000L));
        viewHolder.getMessage().setText(bean.getAmessage());
        return convertView;
    }

    class ViewHolder {
        View root;
        private TextView name;
        private TextView time;
        private TextView message;

        public ViewHolder(View root) {
            this.root = root;
        }

        public TextView getName() {
            // Each getter looks up its view on first use, so a recycled row does only three
            // lookups in its lifetime.
            if (name == null) {
                name = (TextView) root.findViewById(R.id.warm_list_item_name);
            }
            return name;
        }

        public TextView getTime() {
            if (time == null) {
                time = (TextView) root.findViewById(R.id.warm_list_item_time);
            }
            return time;
        }

        public TextView getMessage() {
            if (message == null) {
                message = (TextView) root.findViewById(R.id.warm_list_item_message);
            }
            return message;
        }
    }
}
