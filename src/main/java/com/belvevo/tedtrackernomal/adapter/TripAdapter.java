/*
 * Shows trips in a list: each TripInfoBean becomes a row with start and end times, start and end
 * addresses, and the distance. Rows are recycled through a ViewHolder kept in the view's tag, and
 * the holder looks up each TextView on first use and then caches it.
 */
package com.belvevo.tedtrackernomal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.bean.TripInfoBean;
import com.belvevo.tedtrackernomal.utils.DateTransformer;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 行程Adapter
 */

public class TripAdapter extends BaseAdapter {
    private List<TripInfoBean> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public TripAdapter(List<TripInfoBean> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size() == 0 ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.trip_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The timestamps are in seconds. Multiplying by 1000L turns them into milliseconds as a
        // long, so large values cannot overflow int arithmetic before utc2Local formats them.
        viewHolder.getStartTime().setText(DateTransformer.utc2Local(mDatas.get(i).getStart_time() * 1000L));
        viewHolder.getStartPlace().setText(mDatas.get(i).getStart_address());
        viewHolder.getEndTime().setText(DateTransformer.utc2Local(mDatas.get(i).getEnd_time() * 1000L));
        viewHolder.getEndPlace().setText(mDatas.get(i).getEnd_address());
        // The distance is rounded to one decimal place with at least one integer digit: 3.456
        // shows as "3.5" and 0.04 as "0.0".
        viewHolder.getDistance().setText(new DecimalFormat("#0.0").format(mDatas.get(i).getDistance()));
        return view;
    }

    class ViewHolder {
        /**
         * The inflated row; every getter searches inside it, so it must be set by the constructor
         * before any getter is called.
         */
        View root;
        private TextView startTime;
        private TextView startPlace;
        private TextView endTime;
        private TextView endPlace;
        private TextView distance;

        public TextView getStartTime() {
            if (startTime == null) {
                // The view is found once per holder, and the cached result is reused for every
                // later bind of this recycled row.
                startTime = (TextView) root.findViewById(R.id.trip_item_time);
            }
            return startTime;
        }

        public TextView getStartPlace() {
            if (startPlace == null) {
                startPlace = (TextView) root.findViewById(R.id.trip_item_place);
            }
            return startPlace;
        }

        public TextView getEndTime() {
            if (endTime == null) {
                endTime = (TextView) root.findViewById(R.id.trip_end_time);
            }
            return endTime;
        }

        public TextView getEndPlace() {
            if (endPlace == null) {
                endPlace = (TextView) root.findViewById(R.id.trip_end_place);
            }
            return endPlace;
        }

        public TextView getDistance() {
            if (distance == null) {
                distance = (TextView) root.findViewById(R.id.trip_item_distance);
            }
            return distance;
        }

        public ViewHolder(View root) {
            this.root = root;
        }
    }
}
