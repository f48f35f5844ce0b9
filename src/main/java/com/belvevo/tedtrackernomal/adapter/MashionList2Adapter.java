package com.belvevo.tedtrackernomal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.utils.MashionImageTypeUtils;

import java.util.List;

/**
 * 设备搜索列表: type icon, name and IMEI per device.
 */
public class MashionList2Adapter extends BaseAdapter {
    private List<MashionInfo> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public MashionList2Adapter(List<MashionInfo> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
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
            convertView = mInflater.inflate(R.layout.mashion_list2_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MashionInfo mashionInfo = mDatas.get(position);
        viewHolder.getIcon().setImageResource(MashionImageTypeUtils.getListImage(mashionInfo));
        // An empty or missing device name shows the placeholder text.
        String name = mashionInfo.getDevice_name();
        if (name == null || name.length() == 0) {
            name = mContext.getString(R.string.no_device_name);
        }
        viewHolder.getName().setText(name);
        viewHolder.getImei().setText("IMEI:" + mashionInfo.getDevice_code());
        return convertView;
    }

    class ViewHolder {
        View root;
        private ImageView icon;
        private TextView name;
        private TextView imei;

        public ViewHolder(View root) {
            this.root = root;
        }

        public ImageView getIcon() {
            if (icon == null) {
                icon = (ImageView) root.findViewById(R.id.mashion_list2_item_icon);
            }
            return icon;
        }

        public TextView getName() {
            if (name == null) {
                name = (TextView) root.findViewById(R.id.mashion_list2_item_name);
            }
            return name;
        }

        public TextView getImei() {
            if (imei == null) {
                imei = (TextView) root.findViewById(R.id.mashion_list2_item_imei);
            }
            return imei;
        }
    }
}
