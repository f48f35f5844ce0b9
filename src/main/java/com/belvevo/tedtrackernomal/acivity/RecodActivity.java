/*
 * Shows a paged list of voice recordings for the device whose IMEI comes in the intent. From this
 * screen the user can ask the device to record, play a tapped recording after downloading it, and
 * delete checked recordings. List pages come through UrlOperate. The record command and file
 * downloads go through NoHttp, and status polling and deletion go through the Volley queue; each
 * of these four adds a Basic header when a token is stored. Three one-second timers share the
 * flags isRecord and isPlay: the first polls recording status while isRecord is false, and the
 * other two post messages to mHandler, which changes views on the main thread. mRecords is the one
 * list the adapter shows, and clicks, handler ticks and server replies all change it and then call
 * notifyDataSetChanged.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.adapter.RecodAdapter;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.bean.RecordBean;
import com.belvevo.tedtrackernomal.bean.RecordDb;
import com.belvevo.tedtrackernomal.ljlistview.view.LJListView;
import com.belvevo.tedtrackernomal.url.TableUrl;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.SDCardUtils;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音界面
 */
public class RecodActivity extends BaseActivity implements LJListView.IXListViewListener, RecodAdapter.OnShowItemClickListener {
    private LJListView mListView;//录音列表
    /**
     * Appended to the records URL. It is reset to 1 on refresh and after a delete, and raised by
     * one each time scrolling reaches the end of the list.
     */
    private int mCurrentPage = 1;//当前页码
    private FrameLayout mSend;//录音按钮
    private RequestQueue mQueue;//volley请求队列
    /**
     * The adapter is given this list itself, so every change needs notifyDataSetChanged. Indexes
     * into it are list positions minus the header row.
     */
    private List<RecordBean> mRecords;//录音数据集合
    private RecodAdapter mAdapter;//录音适配器
    private String mImei;//设备识别码
    /**
     * A released MediaPlayer cannot be reused, so a fresh instance replaces it after each release.
     */
    private MediaPlayer mMediaPlayer;//播放录音
    private DownloadRequest mFileRequest;//下载文件请求
    private DownloadQueue mFileQueue;//下载文件队列
    private ProgressDialog mDialog;//下载文件进度条
    /**
     * Counts mPlayTimer ticks since playback started. Reaching 60 ends the play indicator, and it
     * goes back to 0 on every reset.
     */
    private int mPlayTime = 0;//录音音频播放时长
    private ImageView mBack;//返回建
    /**
     * Set when scrolling goes idle and cleared when a page load starts, so one scroll triggers at
     * most one load.
     */
    private boolean isStop = false;//判断用户是否停止滑动
    /**
     * Blocks further page loads until a reply with a nonzero count arrives.
     */
    private boolean isLoadMore = false;//判断是否在加载更多
    /**
     * True from the record button press until the status poll reports flag 1 or 2, or until the
     * command is rejected. While it is true, the delete button cannot enter delete mode.
     */
    private boolean isRecording = false;//是否正在录音
    private int mCount = 0;
    private TextView mRecordBg;//录音进度背景
    private String mLastRefashTime;
    private Timer mRecordTimer;//用来刷新录音状态
    private TextView mDelete;
    /**
     * Filled through onShowItemClick. Its ids are joined for the delete request, and it is emptied
     * after a successful delete or by deselect-all.
     */
    private List<RecordBean> mSelectedList;//存放选择删除的list
    private Button mRecordText;
    private Timer mRecordTimer2;
    /**
     * Local table of RecordDb rows. A row for a record id marks that recording as played, and
     * getRecords reads this back into the recorded flag.
     */
    private DbUtils mDb;
    /**
     * Chooses which timer acts. While false, mRecordTimer polls status itself; while true,
     * mRecordTimer2 drives handler message 0 instead. It is set by an accepted command or an
     * in-progress status and cleared when status reports flag 1 or 2.
     */
    private boolean isRecord = false;
    /**
     * Makes only the first getRecords call show the loading dialog.
     */
    private boolean isFirst = true;
    private AlertDialog.Builder mBuilder;
    /**
     * Loading dialog built in initDialog, shown while the first page loads and while the record
     * command waits for a reply.
     */
    private AlertDialog mDialog2;
    private LinearLayout mRecoceLin;
    private RelativeLayout mRela;
    private TextView mLinDelete;
    private TextView mLinChoose;
    private Timer mPlayTimer;//录音播放进度计时器
    /**
     * True while checkboxes are shown; the delete button toggles it.
     */
    private boolean isDelete = false;//是否显示删除图标
    /**
     * Set when an item is tapped, and cleared by resetPlayState or after 60 ticks. mPlayTimer
     * posts only while it is true.
     */
    private boolean isPlay = false;
    /**
     * Passed to getRecordInfo; the first recording tick clears it.
     */
    private boolean isFirtIn = true;
    /**
     * Set only by the record button, so the finish toast appears for a recording started here and
     * not for one found by polling. It is cleared when that toast shows.
     */
    private boolean isRecordButton = false;
    /**
     * Last status from the record_packet reply: 1 is handled as finished, 2 as failed and any
     * other value as still recording.
     */
    private int mRecordFlag;//录音状态


    @Override
    protected void loadXml() {
        setContentView(R.layout.record_layout);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        mImei = getIntent().getStringExtra("imei");
        // Every request URL embeds mImei, so with none the screen is closed through onBackPressed.
        if (mImei == null) {
            onBackPressed();
        }
    }

    @Override
    protected void initView() {
        mListView = (LJListView) findViewById(R.id.recode_lv);
        mSend = (FrameLayout) findViewById(R.id.record_send);
        mBack = (ImageView) findViewById(R.id.recode_back);
        mRecordBg = (TextView) findViewById(R.id.record_bg);
        mRecordText = (Button) findViewById(R.id.record_text);
        mDelete = (TextView) findViewById(R.id.record_delete);
        mRecoceLin = (LinearLayout) findViewById(R.id.recode_lin);
        mRela = (RelativeLayout) findViewById(R.id.recode_rel);
        mLinDelete = (TextView) findViewById(R.id.recode_delte);
        mLinChoose = (TextView) findViewById(R.id.recode_choose);

    }

    @Override
    protected void initData() {
        mQueue = Volley.newRequestQueue(this);
        mRecords = new ArrayList<>();
        mSelectedList = new ArrayList<>();
        mMediaPlayer = new MediaPlayer();
        // Separate NoHttp queue used only for downloading recording files.
        mFileQueue = NoHttp.newDownloadQueue();
        mDialog = new ProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        // Opens the local database used to remember which recordings were played.
        mDb = DbUtils.create(this);
        // The bar runs from 0 to 100, the range that onProgress in getRecordArm writes into it.
        mDialog.setMax(100);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setTitle(getString(R.string.loading_record));
        // Order matters here. mRecords must exist before initListView hands it to the adapter,
        // mDialog must exist before initDialog styles its window, and mDialog2 must exist before
        // getRecords tries to show it.
        initListView();
        initDialog();
        getRecords(false);
        // Must follow initListView, which creates mAdapter.
        mAdapter.setOnShowItemClickListener(this);
        mRecordTimer = new Timer();
        // Timer tasks run on the timer's own thread. This one only queues a Volley status request,
        // and Volley delivers the reply on the main thread.
        mRecordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Polling here pauses while isRecord is true; during that time mRecordTimer2 polls
                // through the handler, which also redraws the progress bar.
                if (!isRecord) {
                    getRecordInfo(isFirtIn);
                }
            }
        }, 0, 1000);
        mRecordTimer2 = new Timer();
        mRecordTimer2.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRecord) {
                    // Views must not be touched from the timer thread, so the work goes to
                    // mHandler as message 0.
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, 0, 1000);

        mPlayTimer = new Timer();
        mPlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isPlay) {
                    // Message 2 moves the play indicator forward once per second.
                    mHandler.sendEmptyMessage(2);
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void setListener() {
        mRecordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                    // The loading dialog stays up until sendOrder gets a reply or fails.
                    if (mDialog2 != null) {
                        mDialog2.show();
                    }
                    isRecordButton = true;
                    isRecording = true;
                    // Every row is put back to play value 3, the value each reset path uses, so no
                    // row looks as if it is playing.
                    if (mRecords.size() > 0) {
                        for (int i = 0; i < mRecords.size(); i++) {
                            mRecords.get(i).setPlay(3);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The request body is {"command":"voice_record"}.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("command", "voice_record");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply only confirms that the command was taken; progress is then
                    // followed by the status polls.
                    sendOrder(TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei + TedTrackURL.GET_LONGG_RESULT, jsonObject);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When delete mode is on, or a recording is running, this branch hides the
                // checkboxes and clears every check instead of entering delete mode.
                if (isDelete || isRecording) {
                    mRela.setVisibility(View.VISIBLE);
                    mRecoceLin.setVisibility(View.GONE);
                    mDelete.setText(getString(R.string.delete_record));
                    isDelete = false;
                    for (int i = 0; i < mRecords.size(); i++) {
                        mRecords.get(i).setShow(false);
                        mRecords.get(i).setChecked(false);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Entering delete mode stops playback. When there are records, it also shows
                    // the checkbox bar, changes the button label to cancel and clears the current
                    // play selection.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    if (mRecords.size() > 0) {
                        mRela.setVisibility(View.GONE);
                        mRecoceLin.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mRecords.size(); i++) {
                            mRecords.get(i).setShow(true);
                        }
                        mAdapter.notifyDataSetChanged();
                        mDelete.setText(getString(R.string.pickerview_cancel));
                        isDelete = true;
                        mAdapter.setChooseItem(-1);
                        mCurrentItem = -1;
                    }
                    if (mCurrentItem >= 0 && mRecords.size() > mCurrentItem) {
                        mRecords.get(mCurrentItem).setPlay(3);
                    }

                }
            }
        });
        mLinDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, no request is sent.
                if (mSelectedList != null && mSelectedList.size() > 0) {
                    // The ids are joined with commas and no trailing comma, so ids 12, 15 and 20
                    // become "12,15,20" in the delete URL.
                    StringBuffer delete = new StringBuffer();
                    for (int i = 0; i < mSelectedList.size(); i++) {
                        if (i == mSelectedList.size() - 1) {
                            delete.append(mSelectedList.get(i).getId());
                        } else {
                            delete.append(mSelectedList.get(i).getId() + ",");
                        }
                    }
                    deleteRecord((delete.toString()));
                }
            }
        });

        mLinChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label itself holds the mode. While it reads select-all, every row is
                // checked and added through onShowItemClick, which skips rows already selected;
                // otherwise every check and the selection are cleared.
                if (mLinChoose.getText().equals(getString(R.string.all_choose))) {
                    for (int i = 0; i < mRecords.size(); i++) {
                        mRecords.get(i).setChecked(true);
                        onShowItemClick(true, mRecords.get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                    mLinChoose.setText(getString(R.string.cancel_choose));
                } else {
                    mLinChoose.setText(getString(R.string.all_choose));
                    for (int i = 0; i < mRecords.size(); i++) {
                        mRecords.get(i).setChecked(false);
                    }
                    mSelectedList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Built on the main thread along with the activity, so it runs the timers' messages where
     * views may change. Message 0 is a recording tick, 1 is a delayed reload and 2 is a playback
     * tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    if (isFirtIn) {
                        isFirtIn = false;
                    }
                    // Each recording tick polls status again, because mRecordTimer stops polling
                    // while isRecord is true.
                    getRecordInfo(isFirtIn);
                    mRecordText.setText(getString(R.string.recording));
                    // The bar width is the send area's width split into 42 steps, times the
                    // reported packet count. The integer division happens first, so 850 px gives
                    // 20 px per step, and 21 packets give 420 px.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mSend.getMeasuredWidth() / 42 * mRecordPacker, ViewGroup.LayoutParams.MATCH_PARENT);
                    mRecordBg.setLayoutParams(layoutParams);
                    break;
                case 1:
                    // Delayed retry posted by getRecords after an unrecognised error code; it
                    // reloads with clearing.
                    getRecords(true);
                    break;
                case 2:
                    mPlayTime++;
                    if (mCurrentItem >= 0 && mRecords.size() > mCurrentItem) {
                        mRecords.get(mCurrentItem).setRecorded(true);
                        // Play values cycle 1, 2, 3, 1 on each tick, which animates the playing
                        // row; a row starting at 3 goes to 1 on the first tick.
                        int play = mRecords.get(mCurrentItem).getPlay();
                        switch (play) {
                            case 1:
                                mRecords.get(mCurrentItem).setPlay(2);
                                break;
                            case 2:
                                mRecords.get(mCurrentItem).setPlay(3);
                                break;

                            case 3:
                                mRecords.get(mCurrentItem).setPlay(1);
                                break;
                        }
                    }
                    // The row played before the current one is held at 3, so only one row
                    // animates.
                    if (mLastItem != -1 && mRecords.size() > mLastItem && mLastItem != -1) {
                        mRecords.get(mLastItem).setPlay(3);
                    }

                    // After 60 ticks the indicator ends: the row loses its recorded mark, isPlay
                    // stops further ticks, the adapter selection becomes -2 and the counter starts
                    // again from 0.
                    if (mPlayTime == 60) {

                        if (mRecords.size() > mCurrentItem && mCurrentItem != -1) {
                            mRecords.get(mCurrentItem).setRecorded(false);
                        }
                        isPlay = false;
                        mAdapter.setChooseItem(-2);
                        if (mCurrentItem >= 0 && mRecords.size() > mCurrentItem && mCurrentItem != -1) {
                            mRecords.get(mCurrentItem).setPlay(3);
                        }
                        mPlayTime = 0;

                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 and drops the current rows before the reply arrives.
        mCurrentPage = 1;
        mRecords.clear();
        getRecords(true);
    }

    @Override
    public void onLoadMore() {


    }

    /**
     * 请求服务器，获取录音信息
     */
    private void getRecords(final boolean clear) {
        // Only the very first load shows the loading dialog.
        if (isFirst) {
            if (mDialog2 != null) {
                mDialog2.show();
            }
            isFirst = false;
        }
        // mCurrentPage goes last, so for page 2 the URL ends in 2.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei + TedTrackURL.GET_RECORDS + mCurrentPage;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                // optInt returns 0 when "error" is missing, so such a reply is handled as a
                // success.
                int error = response.optInt("error");
                if (error == 0) {
                    // The dialog is dismissed only while the list is on screen.
                    if (mListView.isShown() && mDialog2 != null && mDialog2.isShowing()) {
                        mDialog2.dismiss();
                    }
                    // clear is true for refresh and for retries; page loads from scrolling pass
                    // false and append.
                    if (clear) {
                        mRecords.clear();
                    }
                    // A count of 0 shows the empty toast, and a nonzero count with an empty array
                    // shows the same toast.
                    int count = response.optInt("count");
                    if (count != 0) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("voice_records");
                            if (jsonArray.length() <= 0) {
                                ToastUtils.shortToast(RecodActivity.this, getString(R.string.record_none));
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    RecordBean recordBean = new RecordBean();
                                    recordBean.setUrl(jsonObject.optString("record_url"));
                                    // The server timestamp is in seconds, so it is multiplied by
                                    // 1000 to get milliseconds before conversion to local time.
                                    recordBean.setTime(DateTransformer.utc2Local(jsonObject.optLong("timestamp") * 1000));
                                    recordBean.setId(jsonObject.optInt("record_id"));
                                    // A RecordDb row with this record_id means the item was tapped
                                    // before, which sets the recorded flag below.
                                    List<RecordDb> list = mDb.findAll(Selector.from(RecordDb.class).where("record_id", "=", jsonObject.optInt("record_id")));
                                    recordBean.setShow(false);
                                    recordBean.setChecked(false);
                                    // New rows start at play value 3, not animating.
                                    recordBean.setPlay(3);
                                    if (list != null && list.size() > 0) {
                                        recordBean.setRecorded(true);
                                    } else {
                                        recordBean.setRecorded(false);
                                    }
                                    mRecords.add(recordBean);
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }catch (DbException e) {
                            e.printStackTrace();
                        }

                        // isLoadMore is cleared only here, after a page with a nonzero count.
                        mAdapter.notifyDataSetChanged();
                        mListView.stopRefresh();
                        isLoadMore = false;
                    } else {
                        ToastUtils.shortToast(RecodActivity.this, getString(R.string.record_none));
                        mListView.stopRefresh();
                    }
                } else if (error == -1) {
                    // An error of -1 is shown as a network error.
                    ToastUtils.shortToast(RecodActivity.this, getString(R.string.net_error));
                    mListView.stopRefresh();
                } else {
                    // Any other code posts message 1, which retries with clearing after 2 seconds.
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                    mListView.stopRefresh();
                }
            }
        });
    }

    /**
     * Index into mRecords of the row being played, or -1 when none. It is set when a download
     * starts.
     */
    private int mCurrentItem = -1;//当前播放选中的个体
    /**
     * Row played before mCurrentItem, kept so handler ticks can hold it at play value 3.
     */
    private int mLastItem = -1;//上次播放选中的个体
    /**
     * 初始化ListView
     */
    private void initListView() {
        // The adapter gets mRecords itself, so rows added or removed there appear after
        // notifyDataSetChanged.
        mAdapter = new RecodAdapter(mRecords, this);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(false, "");
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A nonzero play counter means another row is still animating. That row becomes
                // mLastItem, and the counter starts again for the new row.
                if (mPlayTime != 0) {
                    mPlayTime = 0;
                    mLastItem = mCurrentItem;
                }

                // position 0 is the list header
                if (arg2 > 0 && mRecords.size() > arg2 - 1) {
                    // List positions count a header at 0, so position 3 is mRecords index 2. A
                    // RecordDb row is saved first to mark the recording as played; a failed save
                    // is only logged, and the download still starts.
                    RecordDb recordDb = new RecordDb();
                    recordDb.setRecord_id(mRecords.get(arg2 - 1).getId());
                    try {
                        mDb.save(recordDb);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The full list position is passed on; the download listener subtracts one
                    // itself.
                    getRecordArm(TableUrl.RECORD_HOST + mRecords.get(arg2 - 1).getUrl(), arg2);
                    // isPlay starts the playback ticks before the download has finished.
                    isPlay = true;
                }


            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only an idle scroll state arms the next page load.
                if (scrollState == SCROLL_STATE_IDLE) {
                    isStop = true;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isStop)
                    if (visibleItemCount + firstVisibleItem == totalItemCount - 1 && !isLoadMore) {
                        mCurrentPage++;
                        getRecords(false);
                        isLoadMore = true;
                        isStop = false;
                    }
            }
        });
    }

    /**
     * 下载文件实现播放
     */
    public void getRecordArm(String url, final int chooseIndex) {
        // Each download is saved under a name made from the current time in milliseconds, so every
        // tap writes a separate file.
        mFileRequest = NoHttp.createDownloadRequest(url, SDCardUtils.getRootString(), System.currentTimeMillis() + "", true, false);
        // With a stored token, the request carries Basic auth of the token plus a colon and an
        // empty password, Base64-encoded without line breaks.
        String hadToken = getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
        if (hadToken != null) {
            String creds = String.format("%s:%s", hadToken, "");
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            mFileRequest.setHeader("Authorization", auth);
        }
        mFileQueue.add(0, mFileRequest, new DownloadListener() {
            @Override
            public void onDownloadError(int i, Exception e) {
                // A failed download dismisses the progress bar and returns the row and the flags
                // to idle.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                resetPlayState();
                ToastUtils.shortToast(RecodActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onStart(int i, boolean b, long l, Headers headers, long l1) {

                // chooseIndex is a list position, so one is subtracted to get the mRecords index.
                mAdapter.setChooseItem(chooseIndex - 1);
                mCurrentItem = chooseIndex - 1;
                mAdapter.notifyDataSetChanged();
                mDialog.show();
                // A clip that is still playing is stopped and its player replaced, because a
                // released player cannot be started again.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = new MediaPlayer();
                }

            }

            @Override
            public void onProgress(int i, int i1, long l) {
                // The second argument is the progress value written into the 0 to 100 bar.
                mDialog.setProgress(i1);
            }

            @Override
            public void onFinish(int i, String s) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The old player is released and replaced every time before the new file is
                // loaded.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
                try {
                    File file = new File(s);
                    // Opening a stream on the path makes a missing or unreadable file throw here,
                    // which lands in the catch below.
                    FileInputStream inputStream = new FileInputStream(file);
                    inputStream.close();
                    Uri uri = Uri.parse(s);
                    // prepare runs synchronously on the main thread before start. Any failure in
                    // this block resets the play state and shows the send-failed toast.
                    mMediaPlayer.setDataSource(s);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                    if (mCurrentItem > -1) {
                        // Marks the playing row as recorded once playback has begun.
                        mRecords.get(mCurrentItem).setRecorded(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resetPlayState();
                    ToastUtils.shortToast(RecodActivity.this, getString(R.string.send_order_faild));
                }

            }

            @Override
            public void onCancel(int i) {
            }
        });
    }

    /**
     * Returns playback to idle: stops the ticks, zeroes the counter, sets the adapter selection to
     * -2 and puts the current row back at play value 3.
     */
    private void resetPlayState() {
        isPlay = false;
        mPlayTime = 0;
        mAdapter.setChooseItem(-2);
        if (mCurrentItem >= 0 && mRecords.size() > mCurrentItem) {
            mRecords.get(mCurrentItem).setPlay(3);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // Cancelling all three timers stops further ticks and status polls once the screen is
        // gone.
        mRecordTimer.cancel();
        mRecordTimer2.cancel();
        mPlayTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Closes the download progress bar and stops playback before the screen is left.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        super.onBackPressed();
    }

    /**
     * 录音指令发送
     */
    private void sendOrder(String url, JSONObject jsonObject) {
        // Updates the list's last-refresh label with the current time before the command goes out.
        getIime();
        final Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        String hadToken = getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
        if (hadToken != null) {
            String creds = String.format("%s:%s", hadToken, "");
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", auth);
        }
        // Sent through the shared NoHttp queue held by MyApplication2.
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {
            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                //隐藏加载对话框
                if (mDialog2 != null && mDialog2.isShowing()) {
                    mDialog2.dismiss();
                }
                // optInt returns 0 when "error" is absent, which counts as accepted.
                int error = response.get().optInt("error");
                if (error == 0) {
                    // An accepted command hands polling to the handler path driven by
                    // mRecordTimer2.
                    isRecord = true;
                    ToastUtils.shortToast(RecodActivity.this, getString(R.string.send_order_success));

                } else if (error == 10001) {
                    // Code 10001 is shown as device not found and closes the screen.
                    isRecording = false;
                    ToastUtils.shortToast(RecodActivity.this, getString(R.string.device_not_find));
                    onBackPressed();
                } else {
                    isRecording = false;
                    // Other codes are turned into messages by ServiceErrorType.
                    showShortToast(ServiceErrorType.getErrorType(RecodActivity.this, error));
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {
                //隐藏加载对话框
                if (mDialog2 != null && mDialog2.isShowing()) {
                    mDialog2.dismiss();
                }
                ToastUtils.shortToast(RecodActivity.this, getString(R.string.send_order_faild));
            }

            @Override
            public void onFinish(int i) {
            }
        });
    }

    /**
     * 获取当前时间并设置ListView刷新时间
     */
    private void getIime() {
        // Time of day only, in 24-hour form, such as 14:05:09.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        mLastRefashTime = format.format(date);
        mListView.setRefreshTime(mLastRefashTime);
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        //加载对话框
        mBuilder = new AlertDialog.Builder(this);
        // Loading view whose image runs the dialog_anim animation at constant speed through the
        // linear interpolator.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog2 = mBuilder.create();
        // Touches outside do not close it; each caller dismisses it when its reply arrives.
        mDialog2.setCanceledOnTouchOutside(false);

        // Also styles the download progress dialog created in initData, which must already exist
        // when this runs.
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }


    /**
     * 删除录音
     */

    private void deleteRecord(final String id) {

        // The comma-joined id list ends the URL, so one request removes every selected recording.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_BIND_MASHION + "/" + mImei + TedTrackURL.DELETE_RECORD + id;
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.DELETE, url, new com.android.volley.Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                int error = response.optInt("error");
                // On success, delete mode closes, the list is emptied and page 1 is loaded again
                // from the server. A failure is only logged.
                if (error == 0) {
                    mRecords.removeAll(mSelectedList);
                    for (int i = 0; i < mRecords.size(); i++) {
                        mRecords.get(i).setShow(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    mSelectedList.clear();
                    mRecords.clear();
                    showShortToast(getString(R.string.deltet_success));
                    mDelete.setText(getString(R.string.delete_record));
                    isDelete = false;
                    mRecoceLin.setVisibility(View.GONE);
                    mRela.setVisibility(View.VISIBLE);
                    mCurrentPage = 1;
                    getRecords(false);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.i("recordDelete", error.toString());

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String hadToken = getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
                if (hadToken != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    String creds = String.format("%s:%s", hadToken, "");
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", auth);
                    return params;
                } else {

                    return new HashMap<String, String>();
                }
            }
        };

        // Timeout of 5000 ms, no retries, backoff multiplier 1.0.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        jsonObjRequest.setShouldCache(true);
        mQueue.add(jsonObjRequest);
        // A ClearCacheRequest on the "volley" folder under the cache directory, the folder
        // Volley.newRequestQueue uses by default, deletes the responses stored there.
        File cacheDir = new File(getCacheDir(), "volley");
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        mQueue.add(new ClearCacheRequest(cache, null));
    }

    @Override
    public void onShowItemClick(boolean ischeked, RecordBean bean) {
        // Keeps mSelectedList free of duplicates, using RecordBean.equals. Checking adds the bean,
        // unchecking removes it, and other cases do nothing.
        if (ischeked && !mSelectedList.contains(bean)) {
            mSelectedList.add(bean);
        } else if (!ischeked && mSelectedList.contains(bean)) {
            mSelectedList.remove(bean);
        }
    }

    /**
     * Packet count from the last in-progress status reply, used for the progress bar width. It is
     * set back to 0 when a recording finishes.
     */
    private int mRecordPacker;
    /**
     * 获取录音信息
     */
    private void getRecordInfo(final boolean isFirst) {
        // Status endpoint for the device, polled once per second by one of the two recording
        // timers.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_BIND_MASHION + "/" + mImei + "/record_packet";
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // Nonzero error codes and network errors change nothing; the next tick polls
                // again.
                int error = response.optInt("error");
                if (error == 0) {
                    mRecordFlag = response.optInt("record_flag");
                    // Flag 1 means finished and is acted on only while isRecording is true, so
                    // repeated finished replies do nothing. It reloads the list with clearing,
                    // empties the bar and restores the button label.
                    if (mRecordFlag == 1) {
                        if (isRecording) {
                            getRecords(true);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                            mRecordBg.setLayoutParams(layoutParams);
                            if (isRecordButton) {
                                isRecordButton = false;
                                ToastUtils.shortToast(RecodActivity.this, getString(R.string.record_finish));
                            }
                            mRecordPacker = 0;
                            mRecordText.setText(getString(R.string.order_record));
                            isRecording = false;
                            isRecord = false;
                        }
                    } else if (mRecordFlag == 2) {

                        // Flag 2 means the recording failed. The bar and the flags are reset, and
                        // errorHint tells the user.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        mRecordBg.setLayoutParams(layoutParams);
                        mRecordText.setText(getString(R.string.order_record));
                        isRecord = false;
                        isRecording = false;
                        errorHint();
                    } else {
                        // Any other flag means a recording is underway, including one not started
                        // from this screen; setting isRecord hands polling to the handler path.
                        isRecord = true;
                        isRecording = true;

                        mRecordPacker = response.optInt("record_packet");
                    }

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String hadToken = getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
                if (hadToken != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    String creds = String.format("%s:%s", hadToken, "");
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", auth);
                    return params;
                } else {

                    return new HashMap<String, String>();
                }
            }
        };

        // Same short timeout and no retry, and the disk cache is cleared afterwards just as in
        // deleteRecord.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        jsonObjRequest.setShouldCache(true);
        mQueue.add(jsonObjRequest);
        File cacheDir = new File(getCacheDir(), "volley");
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        mQueue.add(new ClearCacheRequest(cache, null));
    }

    private void errorHint(){
        // Tells the user the recording failed; the OK button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.record_faild2));
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

}
