/*
 * Binds a list of MashionInfo device records to ListView rows, each showing the device code, a
 * display name, battery level, location method, a charging icon and a colored status label. The
 * status label depends on the product, work state, work mode, the online and moving flags, and how
 * long ago the device went silent or was last seen. The map type is read once from preferences in
 * the constructor, and it decides which activity variant the follow, route and row clicks open.
 * Each row keeps its ViewHolder in the view tag, and the holder finds child views lazily so
 * recycled rows reuse the lookups.
 */
package com.belvevo.tedtrackernomal.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.acivity.FollowMashionActivity;
import com.belvevo.tedtrackernomal.acivity.FollowMashionActivityG;
import com.belvevo.tedtrackernomal.acivity.MashionDeatilMap;
import com.belvevo.tedtrackernomal.acivity.MashionDeatilMapG;
import com.belvevo.tedtrackernomal.acivity.MoreActivity;
import com.belvevo.tedtrackernomal.acivity.OrderActivity;
import com.belvevo.tedtrackernomal.acivity.RoutActivity;
import com.belvevo.tedtrackernomal.acivity.RoutActivityG;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.myview.BatteryView2;
import com.belvevo.tedtrackernomal.utils.ArithmeticUtils;
import com.belvevo.tedtrackernomal.utils.DateTransformer;

import java.util.List;

public class ListInfoAdapter extends BaseAdapter {


    /**
     * Backing list, held by reference rather than copied; getView and every click handler index
     * into it, so changes to it show up on the next bind or click.
     */
    private List<MashionInfo> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Map variant chosen from the "mapType" preference: 1 selects the activities ending in G, and
     * any other value, including the -1 default, selects the others.
     */
    private int mMapType=0;

    public ListInfoAdapter(List<MashionInfo> mashionInfo, Context context) {
        mDatas = mashionInfo;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The preference is read only here, so the choice stays fixed for this adapter's lifetime;
        // a missing key gives -1.
        SharedPreferences preferences=mContext.getSharedPreferences("mapType", Context.MODE_PRIVATE);
        mMapType=preferences.getInt("mapType",-1);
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
        // The position doubles as the id, so an id is not tied to a device and changes when the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag; only a new row is inflated and
        // given a fresh holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mashion_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Flags and timestamps are read up front: lastTime feeds the offline label,
        // store_silent_time the online-but-still label, and way the location text.
        boolean state = mDatas.get(position).isOnline();

        boolean isMove = mDatas.get(position).isMoving();
        long lastTime = mDatas.get(position).getLast_seen();
        mDatas.get(position).getLast_locate();
        long store_silent_time = mDatas.get(position).getStore_silent_time();
        int way = mDatas.get(position).getLocate_way();

        // Only GT_801 checks workState first: above 1 shows sleep in purple, exactly 1 shows deep
        // silence in green, and only 0 or below goes on to the work-mode and online checks.
        if (mDatas.get(position).getProduct().equals("GT_801")) {
            if (mDatas.get(position).getWorkState() > 1) {
                viewHolder.getState().setText((mContext.getString(R.string.sleep)));
                viewHolder.getState().setTextColor(mContext.getResources().getColor(android.R.color.holo_purple));
            } else if (mDatas.get(position).getWorkState() == 1) {
                viewHolder.getState().setText((mContext.getString(R.string.deep_silence_mode)));
                viewHolder.getState().setTextColor(mContext.getResources().getColor(android.R.color.holo_green_light));
            } else if (mDatas.get(position).getWorkMode().equals("休眠")) {
                viewHolder.getState().setText((mContext.getString(R.string.sleep)));
                viewHolder.getState().setTextColor(mContext.getResources().getColor(android.R.color.holo_green_light));
            } else {
                // An online row shows moving in green while moving; otherwise it shows the sleep
                // mode or how long it has been silent.
                if (state) {
                    if (isMove) {
                        viewHolder.getState().setText((mContext.getString(R.string.moving)));
                        viewHolder.getState().setTextColor(mContext.getResources().getColor(R.color.green));
                    } else {

                        // Gray only lasts until the branches below set their own color.
                        viewHolder.getState().setTextColor(mContext.getResources().getColor(R.color.gray));
                        if (mDatas.get(position).getWorkMode().equals("休眠")) {
                            viewHolder.getState().setText((mContext.getString(R.string.sleep)));
                            ViewHolder viewHolder1 = viewHolder;
                            Resources resources = mContext.getResources();
                            int color;
                            color = android.R.color.holo_green_light;
                            viewHolder1.getState().setTextColor(resources.getColor(color));
                        } else {
                            // store_silent_time is multiplied by 1000 before conversion, so it is
                            // treated as seconds and elapsedMillis comes out in milliseconds. Because
                            // store_silent_time is a long, the product is computed in long
                            // arithmetic.
                            long elapsedMillis = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(1000 * (store_silent_time));

                            // Integer division truncates at each step. For example, elapsedMillis =
                            // 5,400,000 ms gives 90 minutes, which is not under 60. The day count
                            // is 0, so the label shows 1 hour.
                            int minutes = (int) (elapsedMillis / 1000 / 60);

                            // Under one hour the label counts minutes, e.g. 1,500,000 ms gives 25.
                            // A silence timestamp in the future makes minutes negative, and that
                            // also lands here.
                            if (minutes < 60) {
                                viewHolder.getState().setText((mContext.getString(R.string.slient) + (minutes) + mContext.getString(R.string.minter)));
                                ViewHolder viewHolder1 = viewHolder;
                                Resources resources = mContext.getResources();
                                int color;
                                color = android.R.color.holo_red_light;
                                viewHolder1.getState().setTextColor(resources.getColor(color));
                            } else {
                                // Days take over once at least 86,400,000 ms have passed, e.g.
                                // 200,000,000 ms shows 2 days and the leftover hours are dropped.
                                if (elapsedMillis / 1000 / 60 / 60 / 24 > 0) {
                                    viewHolder.getState().setText((mContext.getString(R.string.slient) + (elapsedMillis / 1000 / 60 / 60 / 24) + mContext.getString(R.string.day)));
                                } else {

                                    // Reached only from one hour up to just under a day, so the
                                    // hour count is 1 to 23.
                                    viewHolder.getState().setText((mContext.getString(R.string.slient) + (elapsedMillis / 1000 / 60 / 60) + mContext.getString(R.string.hour)));
                                }

                                viewHolder.getState().setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
                            }
                        }

                    }


                } else {
                    //各种状态判断
                    viewHolder.getState().setTextColor(mContext.getResources().getColor(R.color.red));
                    // Offline rows measure from last_seen instead of store_silent_time, with the
                    // same seconds scaling and minute, hour and day bands; both sub-branches below
                    // replace the red with dark gray.
                    long elapsedMillis = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(1000 * (lastTime));

                    int minutes = (int) (elapsedMillis / 1000 / 60);

                    if (minutes < 60) {
                        viewHolder.getState().setText((mContext.getString(R.string.moved) + (minutes) + mContext.getString(R.string.minter)));
                        viewHolder.getState().setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                    } else {
                        if (elapsedMillis / 1000 / 60 / 60 / 24 > 0) {
                            viewHolder.getState().setText((mContext.getString(R.string.moved) + (elapsedMillis / 1000 / 60 / 60 / 24) + mContext.getString(R.string.day)));
                        } else {

                            viewHolder.getState().setText((mContext.getString(R.string.moved) + (elapsedMillis / 1000 / 60 / 60) + mContext.getString(R.string.hour)));
                        }

                        viewHolder.getState().setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                    }
                }
            }
        } else {
            // Other products never consult workState, and they check the work mode only when
            // online and not moving.
            if (state) {
                if (isMove) {
                    viewHolder.getState().setText((mContext.getString(R.string.moving)));
                    viewHolder.getState().setTextColor(mContext.getResources().getColor(R.color.green));
                } else {

                    viewHolder.getState().setTextColor(mContext.getResources().getColor(R.color.gray));
                    if (mDatas.get(position).getWorkMode().equals("休眠")) {
                        viewHolder.getState().setText((mContext.getString(R.string.sleep)));
                        ViewHolder viewHolder1 = viewHolder;
                        Resources resources = mContext.getResources();
                        int color;
                        color = android.R.color.holo_green_light;
                        viewHolder1.getState().setTextColor(resources.getColor(color));
                    } else {
                        // Same silent-duration bands as the GT_801 branch: minutes below 60, then
                        // whole days if at least one, otherwise whole hours.
                        long elapsedMillis = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(1000 * (store_silent_time));

                        int minutes = (int) (elapsedMillis / 1000 / 60);

                        if (minutes < 60) {
                            viewHolder.getState().setText((mContext.getString(R.string.slient) + (minutes) + mContext.getString(R.string.minter)));
                            viewHolder.getState().setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
                        } else {
                            if (elapsedMillis / 1000 / 60 / 60 / 24 > 0) {
                                viewHolder.getState().setText((mContext.getString(R.string.slient) + (elapsedMillis / 1000 / 60 / 60 / 24) + mContext.getString(R.string.day)));
                            } else {

                                viewHolder.getState().setText((mContext.getString(R.string.slient) + (elapsedMillis / 1000 / 60 / 60) + mContext.getString(R.string.hour)));
                            }
                            viewHolder.getState().setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
                        }
                    }

                }


            } else {
                //各种状态判断
                viewHolder.getState().setTextColor(mContext.getResources().getColor(R.color.red));
                // Offline duration since last_seen, banded the same way, with the label ending
                // dark gray in every case.
                long elapsedMillis = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(1000 * (lastTime));

                int minutes = (int) (elapsedMillis / 1000 / 60);

                if (minutes < 60) {
                    viewHolder.getState().setText((mContext.getString(R.string.moved) + (minutes) + mContext.getString(R.string.minter)));
                    viewHolder.getState().setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                } else {
                    if (elapsedMillis / 1000 / 60 / 60 / 24 > 0) {
                        viewHolder.getState().setText((mContext.getString(R.string.moved) + (elapsedMillis / 1000 / 60 / 60 / 24) + mContext.getString(R.string.day)));
                    } else {

                        viewHolder.getState().setText((mContext.getString(R.string.moved) + (elapsedMillis / 1000 / 60 / 60) + mContext.getString(R.string.hour)));
                    }

                    viewHolder.getState().setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                }
            }
        }
        // Only 1, 2 and 4 are mapped. Any other value clears the text.
        if (way == 1) {
            viewHolder.getWay().setText(mContext.getString(R.string.star_location));
        } else if (way == 2) {
            viewHolder.getWay().setText(mContext.getString(R.string.base_location));
        } else if (way == 4) {
            viewHolder.getWay().setText(mContext.getString(R.string.wifi_location));
        } else {
            viewHolder.getWay().setText("");
        }
        // Listeners are re-created on every bind, so a recycled row's buttons act on the position
        // it shows now, not the one it showed before.
        viewHolder.getFollow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent follow;
                // Map type 1 opens the G variant of follow; any other value opens the default one.
                if(mMapType==1){
                    follow=new Intent(mContext, FollowMashionActivityG.class);
                }else{
                    follow=new Intent(mContext, FollowMashionActivity.class);
                }
                // The device code goes in as a String under the "imei" key, because + "" turns
                // whatever getDevice_code returns into text.
                follow.putExtra("imei", mDatas.get(position).getDevice_code() + "");
                mContext.startActivity(follow);
            }
        });
        viewHolder.getRoute().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent follow;
                if(mMapType==1){
                    follow=new Intent(mContext, RoutActivityG.class);
                }else{
                    follow=new Intent(mContext, RoutActivity.class);
                }
                follow.putExtra("imei", mDatas.get(position).getDevice_code() + "");
                follow.putExtra("name", mDatas.get(position).getDevice_name());
                mContext.startActivity(follow);
            }
        });
        // Order and More open the same activity whatever the map type, and also pass the product.
        viewHolder.getOrder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent follow = new Intent(mContext, OrderActivity.class);
                follow.putExtra("imei", mDatas.get(position).getDevice_code() + "");
                follow.putExtra("product", mDatas.get(position).getProduct());
                follow.putExtra("name", mDatas.get(position).getDevice_name());
                mContext.startActivity(follow);
            }
        });

        viewHolder.getMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent follow = new Intent(mContext, MoreActivity.class);
                follow.putExtra("imei", mDatas.get(position).getDevice_code() + "");
                follow.putExtra("product", mDatas.get(position).getProduct());
                mContext.startActivity(follow);
            }
        });
        // Tapping the whole row opens the device detail map, again choosing the variant by map
        // type.
        viewHolder.getmItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent follow;
                if(mMapType==1){
                    follow = new Intent(mContext, MashionDeatilMapG.class);
                }else{
                    follow = new Intent(mContext, MashionDeatilMap.class);
                }
                follow.putExtra("imei", mDatas.get(position).getDevice_code() + "");
                mContext.startActivity(follow);
            }
        });

        // One computed percentage feeds both the text label and the BatteryView2 drawing, so the
        // two always match.
        int elect = ArithmeticUtils.getBatteryPercentage(mDatas.get(position).getBattery());
        viewHolder.getmElector2().setText(elect + "%");
        viewHolder.getmRlector().setPower(elect);
        viewHolder.getName().setText(mDatas.get(position).getDevice_code() + "");
        String device = mDatas.get(position).getDevice_name();
        String name = mDatas.get(position).getDriver_name();
        // The driver name is shown when present. Null, empty or the literal text "null" fall back
        // to the device name, and an empty device name falls back to a fixed resource string.
        if (name == null || name.length() == 0 || name.equals("null")) {
            if (device.length() > 0) {
                viewHolder.getmDevice().setText(device);
            } else {
                viewHolder.getmDevice().setText(mContext.getString(R.string.no_device_name));
            }
        } else {
            viewHolder.getmDevice().setText(name);
        }
        // The charging icon is only shown for online devices that are charging. Offline rows
        // hide it.
        if(mDatas.get(position).isOnline()){
            if (mDatas.get(position).isCharging()) {
                viewHolder.getImageView().setVisibility(View.VISIBLE);

            } else {
                viewHolder.getImageView().setVisibility(View.GONE);
            }
        } else {
            viewHolder.getImageView().setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views: each getter calls findViewById on root only on first use and
     * returns the cached view after that, so a holder must stay paired with the one row view it
     * was built from.
     */
    class ViewHolder {

        View root;
        BatteryView2 mElector;
        TextView mElector2;
        TextView name;
        TextView way;
        TextView state;
        TextView mDevice;
        RadioButton follow;
        RadioButton route;
        RadioButton order;
        LinearLayout more;
        LinearLayout mItem;
        ImageView imageView;
        public ImageView getImageView() {
            if (imageView == null) {

                imageView = (ImageView) root.findViewById(R.id.mashion_list_item_charging);
            }
            return imageView;
        }

        public TextView getName() {
            if (name == null) {

                name = (TextView) root.findViewById(R.id.mashion_list_item_name);
            }
            return name;
        }

        public TextView getmElector2() {
            if (mElector2 == null) {

                mElector2 = (TextView) root.findViewById(R.id.mashion_list_item_elect2);
            }
            return mElector2;
        }

        public TextView getState() {
            if (state == null) {

                state = (TextView) root.findViewById(R.id.mashion_list_item_state);
            }
            return state;
        }

        public TextView getmDevice() {
            if (mDevice == null) {

                mDevice = (TextView) root.findViewById(R.id.mashion_list_item_device);
            }
            return mDevice;
        }


        public RadioButton getFollow() {
            if (follow == null) {
                follow = (RadioButton) root.findViewById(R.id.list_follow);
            }
            return follow;
        }


        public RadioButton getRoute() {
            if (route == null) {
                route = (RadioButton) root.findViewById(R.id.list_route);
            }
            return route;
        }


        public RadioButton getOrder() {
            if (order == null) {
                order = (RadioButton) root.findViewById(R.id.list_order);
            }
            return order;
        }


        public LinearLayout getMore() {
            if (more == null) {
                more = (LinearLayout) root.findViewById(R.id.list_more);
            }
            return more;
        }

        public LinearLayout getmItem() {
            if (mItem == null) {
                mItem = (LinearLayout) root.findViewById(R.id.mashion_list_item_item);
            }
            return mItem;
        }

        public TextView getWay() {
            if (way == null) {

                way = (TextView) root.findViewById(R.id.mashion_list_item_way);
            }
            return way;
        }

        public BatteryView2 getmRlector() {
            if (mElector == null) {

                mElector = (BatteryView2) root.findViewById(R.id.mashion_list_item_elect);

            }
            return mElector;
        }

        public ViewHolder(View convertView) {
            root = convertView;
        }
    }
}
