package com.belvevo.tedtrackernomal.adapter;

import android.content.Context;

import com.belvevo.tedtrackernomal.acivity.MashionListAdapter;
import com.belvevo.tedtrackernomal.bean.MashionInfo;

import java.util.List;

/**
 * 设备搜索列表: type icon, name and IMEI per device, the same rows as the Google home map's popup.
 */
public class MashionList2Adapter extends MashionListAdapter {

    public MashionList2Adapter(List<MashionInfo> mDatas, Context mContext) {
        super(mDatas, mContext);
    }
}
