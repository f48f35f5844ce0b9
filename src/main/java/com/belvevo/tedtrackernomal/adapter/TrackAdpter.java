/*
 * Backs a list of fence rows: each FeansBean is shown with its name, IMEI, radius and place, plus
 * buttons that open the device list, open the editor, or delete the fence. Deleting runs in two
 * stages. deteleCell sends an authenticated DELETE request while a modal loading dialog is shown.
 * Only when the reply's error code is 0 does deleteCell collapse the row, remove the bean from the
 * list and flag the row's holder so getView inflates a fresh row instead of reusing the shrunken
 * one. The Volley queue and the dialog are created once in the constructor and shared by every
 * delete.
 */
package com.belvevo.tedtrackernomal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.acivity.AddTrackActivity;
import com.belvevo.tedtrackernomal.acivity.AddTrackActivityG;
import com.belvevo.tedtrackernomal.acivity.MashionListActivity;
import com.belvevo.tedtrackernomal.bean.FeansBean;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.DensityUtil;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrackAdpter extends BaseAdapter {

    /**
     * Held by reference, so the removals made in deleteCell also change the caller's list.
     */
    private List<FeansBean> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    private android.app.AlertDialog.Builder mBuilder;
    private android.app.AlertDialog mDialog;
    private RequestQueue mQueue;

    public TrackAdpter(List<FeansBean> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        // One shared Volley queue from MyApplication2; every delete request of this adapter is
        // added to it.
        mQueue = MyApplication2.getVolleyQueue(mContext);
        // Must run here, before any row exists, because deteleCell calls mDialog.show() without a
        // null check.
        initDialog2(mContext);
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
    public View getView(final int position, View rowView, ViewGroup parent) {
        final ViewHolder vh;
        if (rowView == null) {
            // 第一次初始化Cell的情况
            rowView = mInflater.inflate(R.layout.track_item, parent, false);
            setViewHolder(rowView);
        } else {
            ViewHolder holder = (ViewHolder) rowView.getTag();
            // 曾经初始化过，但是现在又要重新初始化的情况（主要是Cell被删除之后）
            if (holder.needInflate) {
                // A flagged holder belongs to a row that collapse shrank to zero height and set to
                // GONE, so reusing it would show an invisible row.
                rowView = mInflater.inflate(R.layout.track_item, parent,
                        false);
                setViewHolder(rowView);
            }
        }
        // 下面就是Cell的数据setup了，这个和普通的BaseAdapter并无区别
        vh = (ViewHolder) rowView.getTag();
        vh.name.setText(mDatas.get(position).getName());
        vh.imei.setText(mDatas.get(position).getImei());
        // The cast applies to the diameter before the halving, so the division is integer
        // division: a diameter of 501.0 becomes 501, and 501 / 2 gives 250.
        vh.radius.setText(mContext.getString(R.string.radius) + (int) mDatas.get(position).getDiameter() / 2 + mContext.getString(R.string.miter));
        String place = mDatas.get(position).getPlace();
        // Shows a "..." placeholder while no address has been set for the fence.
        if (place == null) {
            vh.place.setText("...");
        } else {
            vh.place.setText(mDatas.get(position).getPlace());
        }

        vh.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MashionListActivity.class);
                intent.putExtra("fenceId", mDatas.get(position).getId());
                intent.putExtra("position", position);
                // The IMEI list is stored in MyApplication2 rather than put in the intent, and it
                // is set before startActivity is called.
                MyApplication2.setmImeis(mDatas.get(position).getImeis());
                mContext.startActivity(intent);
            }
        });
        // A final copy is needed for the listener below because rowView may be reassigned above
        // when a fresh row is inflated.
        final View finalRowView = rowView;
        vh.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 删除围栏
                 */
                deteleCell(TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_PEN_INFO + "/" + mDatas.get(position).getId(), finalRowView, position);
            }
        });

        //双语
        Configuration configuration = mContext.getResources().getConfiguration();
        String language = configuration.locale.getLanguage();
        // "vi" is the ISO language code for Vietnamese, where the editor label gets a smaller text
        // size.
        if (language.equals("vi")) {
            int height = DensityUtil.dip2px(mContext, 4);
            vh.editorText.setTextSize(height);
        }

        vh.edtor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                SharedPreferences preferences = mContext.getSharedPreferences("mapType", Context.MODE_PRIVATE);
                // Only a stored value of 1 opens AddTrackActivityG; a missing preference reads as
                // -1 and, like any other value, opens AddTrackActivity.
                int mapType = preferences.getInt("mapType", -1);
                if (mapType == 1) {
                    intent = new Intent(mContext, AddTrackActivityG.class);
                } else {
                    intent = new Intent(mContext, AddTrackActivity.class);
                }
                intent.putExtra("imei", mDatas.get(position).getImei());
                intent.putExtra("id", mDatas.get(position).getId());
                mContext.startActivity(intent);

            }
        });
        return rowView;
    }

    /**
     * Plays the collapse and only removes the item once the animation ends, so the row stays
     * filled until it has shrunk away. The index is the item's current position in the list.
     */
    private void deleteCell(final View v, final int index) {
        // The bean is captured now so the removal at the end of the animation goes by object, not
        // by an index that may have shifted.
        final FeansBean item = mDatas.get(index);
        Animation.AnimationListener al = new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                mDatas.remove(item);
                /**
                 * 标记该ConvertView需要重新创建
                 */
                ViewHolder holder = (ViewHolder) v.getTag();
                // The view passed in is a row built by getView, so its tag is always a ViewHolder.
                holder.needInflate = true;
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };

        collapse(v, al);
    }

    private void collapse(final View v, Animation.AnimationListener al) {
        // The starting height is read once. At interpolatedTime 0.25 with 120 px, the height
        // becomes 120 - 30 = 90 px.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the final frame the row is hidden instead of being set to height 0.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that the animation resizes the view, so the
                // layout is redone on each frame.
                return true;
            }
        };

        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(200);
        v.startAnimation(anim);
    }

    private void setViewHolder(View rowView) {
        ViewHolder holder = new ViewHolder();
        holder.needInflate = false;
        holder.imei = (TextView) rowView.findViewById(R.id.track_imei);
        holder.name = (TextView) rowView.findViewById(R.id.track_name);
        holder.radius = (TextView) rowView.findViewById(R.id.track_radius);
        holder.place = (TextView) rowView.findViewById(R.id.track_place);
        holder.add = (LinearLayout) rowView.findViewById(R.id.track_item_add);
        holder.delete = (LinearLayout) rowView.findViewById(R.id.track_item_delete);
        holder.edtor = (LinearLayout) rowView.findViewById(R.id.track_item_editor);
        holder.editorText = (TextView) rowView.findViewById(R.id.track_editor2);
        rowView.setTag(holder);
    }

    class ViewHolder {
        View root;
        TextView name;
        TextView imei;
        TextView radius;
        LinearLayout edtor;
        LinearLayout add;
        LinearLayout delete;
        TextView place;
        TextView editorText;
        /**
         * Set only in deleteCell's animation end and cleared by setViewHolder; getView reads it to
         * decide whether to inflate again.
         */
        public boolean needInflate;
    }

    private void deteleCell(String url, final View v, final int postion) {
        // The bean is captured so its index can be looked up again when the reply arrives, since
        // the list may change while the request is in flight.
        final FeansBean bean = mDatas.get(postion);

        mDialog.show();
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.DELETE, url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }

                        // optInt returns 0 when the "error" field is absent, so a reply without
                        // that field counts as a success.
                        int error = response.optInt("error");
                        if (error == 0) {
                            deleteCell(v, mDatas.indexOf(bean));
                            ToastUtils.shortToast(mContext, mContext.getString(R.string.deltet_success));
                        } else {
                            ToastUtils.shortToast(mContext, mContext.getString(R.string.deltet_faild));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                ToastUtils.shortToast(mContext, mContext.getString(R.string.deltet_faild));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                SharedPreferences sp = mContext.getSharedPreferences("token", Context.MODE_PRIVATE);
                String hadToken = sp.getString("token", null);

                if (hadToken != null) {
                    headers = new HashMap<String, String>();
                    // The stored token is sent as the Basic-auth user name with an empty password;
                    // the header is left out when no token is saved.
                    String creds = String.format("%s:%s", hadToken, "");
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                }
                return headers;
            }
        };

        // A 5000 ms timeout with zero retries, so a slow server leads straight to the failure
        // toast.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        jsonObjRequest.setShouldCache(true);
        mQueue.add(jsonObjRequest);
    }

    private void initDialog2(Context context) {
        mBuilder = new android.app.AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        // Touching outside the dialog does not dismiss it. Only the two response callbacks in
        // deteleCell close it.
        mDialog.setCanceledOnTouchOutside(false);
    }
}
