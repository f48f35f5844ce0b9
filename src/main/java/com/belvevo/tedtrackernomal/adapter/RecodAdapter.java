/*
 * Binds RecordBean entries to recycled rows that show a time label, a not-yet-recorded marker, a
 * play-state icon and a delete checkbox. Toggling a checkbox writes the new state into its bean
 * and then reports it through OnShowItemClickListener, which the owner registers with
 * setOnShowItemClickListener. Rows keep a lazily filled ViewHolder in their view tag.
 */
package com.belvevo.tedtrackernomal.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.bean.RecordBean;

import java.util.List;

public class RecodAdapter extends BaseAdapter {


    /**
     * Held by reference, so bean updates from checkbox toggles are visible to whoever owns the
     * list.
     */
    private List<RecordBean> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    private int chooseItem = -2;
    private AnimationDrawable mImageAnim;

    public void setChooseItem(int position) {
        chooseItem = position;
    }

    public RecodAdapter(List<RecordBean> mashionInfo, Context context) {
        mDatas = mashionInfo;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size() == 0 ? 0 : mDatas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.record_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.getName().setText(mDatas.get(position).getTime());

        // Both visibility states are set every time, because a recycled row still has whatever the
        // previous row left.
        if (mDatas.get(position).isRecorded()) {
            viewHolder.getRecord().setVisibility(View.GONE);
        } else {
            viewHolder.getRecord().setVisibility(View.VISIBLE);
        }
        if (mDatas.get(position).isShow()) {

            viewHolder.getDelete().setVisibility(View.VISIBLE);
        } else {

            viewHolder.getDelete().setVisibility(View.GONE);
        }
        // Values 3 and 2 select their own icons; any other value gets the third icon.
        int play=mDatas.get(position).getPlay();
        if(play==3){
            viewHolder.getAnim().setImageResource(R.mipmap.chat_sound_item);
        }else if(play==2){
            viewHolder.getAnim().setImageResource(R.mipmap.sound_chat_send_two);
        }else{
            viewHolder.getAnim().setImageResource(R.mipmap.sound_chat_send_one);
        }
        // detach the recycled view's listener so restoring the state doesn't update another item
        viewHolder.getDelete().setOnCheckedChangeListener(null);
        // Restores the bean's checked flag only for a position inside the current list.
        if(position<mDatas.size()){
            viewHolder.getDelete().setChecked(mDatas.get(position).isChecked());
        }
        viewHolder.getDelete().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // The bound position is checked again at toggle time because the list may have
                // shrunk since binding; the bean is updated before the callback so the listener
                // sees the new flag.
                if(position<mDatas.size()){

                    mDatas.get(position).setChecked(b);
                    onShowItemClickListener.onShowItemClick(b,mDatas.get(position));
                }


            }
        });
        return convertView;
    }

    class ViewHolder {


        View root;
        TextView name;
        ImageView record;
        CheckBox delete;
        ImageView anim;

        public TextView getName() {
            if (name == null) {
                name = (TextView) root.findViewById(R.id.record_time);
            }
            return name;
        }


        public ImageView getRecord() {
            if (record == null) {

                record = (ImageView) root.findViewById(R.id.record_item_record);
            }
            return record;
        }

        public ImageView getAnim() {
            if (anim == null) {

                anim = (ImageView) root.findViewById(R.id.iv_voice_image);
            }
            return anim;
        }

        public CheckBox getDelete() {
            if (delete == null) {
                delete = (CheckBox) root.findViewById(R.id.recor_item_delete);
            }
            return delete;
        }

        public ViewHolder(View convertView) {
            root = convertView;
        }
    }

    /**
     * Called without a null check, so it must be set before any checkbox can be toggled.
     */
    private OnShowItemClickListener onShowItemClickListener;

    public  void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    /**
     * Receives the new checked state and the bean that already carries it.
     */
    public interface OnShowItemClickListener {

        public void onShowItemClick(boolean b, RecordBean bean);

    }
}
