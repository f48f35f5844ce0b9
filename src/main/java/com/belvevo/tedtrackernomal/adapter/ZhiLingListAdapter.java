/*
 * Lists sent device commands: each CommandBean becomes a row with the device code, an online or
 * offline sending label, the command type, the time and a result badge. A result of 0 shows a
 * green success badge; every other value shows a red failure badge. Rows are recycled through a
 * ViewHolder in the view tag that finds its TextViews lazily. The holder also keeps the result
 * label's original text size, so that a row reused after a shrunk failure badge can be set back to
 * that size when it shows a success.
 */
package com.belvevo.tedtrackernomal.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.bean.CommandBean;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DensityUtil;

import java.util.List;

public class ZhiLingListAdapter extends BaseAdapter {

    private List<CommandBean> mDatas;
    private Context context;
    private LayoutInflater mInflater;

    public ZhiLingListAdapter(List<CommandBean> mDatas, Context context) {
        this.mDatas = mDatas;
        this.context = context;
        mInflater = LayoutInflater.from(context);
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_zhiling_list_item, null);
            viewHolder = new ViewHolder(view);
            // Read in pixels right after inflation, before any bind can change it, so it keeps the
            // size from the layout.
            viewHolder.defaultResultTextSize = viewHolder.getResult().getTextSize();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CommandBean commandBean = mDatas.get(position);
        viewHolder.getImei().setText(commandBean.getDevice_code());
        // Only an online value of 1 shows the sending label; any other value shows the offline
        // label.
        if (commandBean.getOnline() == 1) {
            viewHolder.getOnline().setText(context.getString(R.string.on_send));
        } else {
            Configuration configuration = context.getResources().getConfiguration();
            String language = configuration.locale.getLanguage();
            viewHolder.getOnline().setText(context.getString(R.string.off_send));
        }
        viewHolder.getType().setText(commandBean.getCommand_type());
        // The timestamp is in seconds and is multiplied by 1000L to get milliseconds as a long
        // before formatting.
        viewHolder.getTime().setText(DateTransformer.utc2Local(commandBean.getTimestamp() * 1000L));

        int commandResult = commandBean.getCommand_result();
        if (commandResult == 0) {
            // A recycled row may still carry the smaller size set by a failure branch for "vi", so
            // the saved pixel size is restored here.
            viewHolder.getResult().setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.defaultResultTextSize);
            viewHolder.getResult().setText(context.getString(R.string.send_success));
            viewHolder.getResult().setBackground(context.getResources().getDrawable(R.drawable.ic_yuanjiao_green));
        } else if (commandResult == 1) {
            //给文字重新设置大小
            Configuration configuration = context.getResources().getConfiguration();
            String language = configuration.locale.getLanguage();
            // In the Vietnamese ("vi") locale the failure badge text gets a smaller size; in any
            // other locale it keeps whatever size the recycled row already had.
            if (language.equals("vi")) {
                int height = DensityUtil.dip2px(context, 4);
                viewHolder.getResult().setTextSize(height);
            }
            viewHolder.getResult().setText(context.getString(R.string.send_faild));
            viewHolder.getResult().setBackground(context.getResources().getDrawable(R.drawable.ic_yuanjiao_red));
        } else if (commandResult == 10006) {
            //给文字重新设置大小
            Configuration configuration = context.getResources().getConfiguration();
            String language = configuration.locale.getLanguage();
            if (language.equals("vi")) {
                int height = DensityUtil.dip2px(context, 4);
                viewHolder.getResult().setTextSize(height);
            }
            viewHolder.getResult().setText(context.getString(R.string.send_faild));
            viewHolder.getResult().setBackground(context.getResources().getDrawable(R.drawable.ic_yuanjiao_red));
        } else {
            //给文字重新设置大小
            Configuration configuration = context.getResources().getConfiguration();
            String language = configuration.locale.getLanguage();
            if (language.equals("vi")) {
                int height = DensityUtil.dip2px(context, 4);
                viewHolder.getResult().setTextSize(height);
            }
            viewHolder.getResult().setText(context.getString(R.string.send_faild));
            viewHolder.getResult().setBackground(context.getResources().getDrawable(R.drawable.ic_yuanjiao_red));
        }
        return view;
    }


    class ViewHolder {
        View root;

        /**
         * The result label's text size in pixels, saved once when the row is inflated and used
         * only to reset a reused row on success.
         */
        float defaultResultTextSize;

        public TextView getImei() {
            if (imei == null) {
                imei = root.findViewById(R.id.order_item_imei);
            }
            return imei;
        }

        public TextView getOnline() {
            if (online == null) {
                online = root.findViewById(R.id.order_item_send);
            }
            return online;
        }

        public TextView getType() {
            if (type == null) {
                type = root.findViewById(R.id.order_item_type);
            }
            return type;
        }

        public TextView getTime() {
            if (time == null) {
                time = root.findViewById(R.id.order_item_time);
            }
            return time;
        }

        /**
         * Lazily finds and caches the result label. getView calls it right after inflation to read
         * the default text size.
         */
        public TextView getResult() {
            if (result == null) {
                result = root.findViewById(R.id.order_item_result);
            }
            return result;
        }

        private TextView imei;

        private TextView online;

        private TextView type;

        private TextView time;

        private TextView result;

        public ViewHolder(View root) {
            this.root = root;
        }
    }
}
