/*
 * Shows a paged list of reports under a header of summary counts. A pull-down refresh (onRefresh)
 * empties the list, resets ListViewDataSource to page 1 and reloads the first page and the
 * summary; a bottom refresh (onFooterRefresh) appends the next page. Each load first goes through
 * LoginUtil.checkLogin for a token, then through the models, whose callbacks are posted to the
 * main looper before they touch views. The first refresh runs automatically whenever a new view is
 * created, since onDestroyView sets init again.
 */
package com.velsadex.apklintclient.controller.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velsadex.apklintclient.R;
import com.velsadex.apklintclient.bean.ReportBean;
import com.velsadex.apklintclient.bean.ReportResponseBean;
import com.velsadex.apklintclient.bean.SummaryResponseBean;
import com.velsadex.apklintclient.controller.login.LoginUtil;
import com.velsadex.apklintclient.controller.report.ReportActivity;
import com.velsadex.apklintclient.model.IModelCallback;
import com.velsadex.apklintclient.model.ReportListModel;
import com.velsadex.apklintclient.model.SummaryModel;
import com.velsadex.apklintclient.widget.DuplexRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * @description: 监控任务列表
 */
public class MonitorFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, DuplexRefreshLayout.OnBottomRefreshListener {

    private DuplexRefreshLayout mDuplexRefreshLayout;
    /**
     * Recreated in every onCreateView; the data source's load callback writes into whichever
     * adapter is current.
     */
    private ArrayAdapter<ReportBean> mAdapter;
    /**
     * Created in the constructor, so its page counter survives view recreation; onRefresh resets
     * it.
     */
    private ListViewDataSource mListViewDataSource;
    private TextView mErrorTextView;
    private TextView mWaitTextView;
    private TextView mPassTextView;
    private TextView mTotalTextView;

    /**
     * Values of ReportBean.status that TaskAdapter maps to icon colors.
     */
    private static final int STATUS_NOT_START = 0;
    private static final int STATUS_END = 1;
    private static final int STATUS_ERROR = -1;

    /**
     * True until the first refresh of the current view has been started; onDestroyView sets it
     * back.
     */
    private boolean init = true;

    public MonitorFragment() {
        // Paging starts at page 1 with 20 reports per request.
        mListViewDataSource = new ListViewDataSource(1, 20, new ListViewDataSource.ILoadCallback() {

            private Handler handler;

            {
                // Runs once per callback instance and binds the handler to the main looper, so
                // results are applied on the UI thread whatever thread the model answers on.
                handler = new Handler(Looper.getMainLooper());
            }

            @Override
            public void onLoaded(final Page page) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Appends rather than replaces; onRefresh has already emptied the adapter
                        // when page 1 is requested. Both spinners are stopped because either
                        // refresh may have started this load.
                        mAdapter.addAll(page.items);
                        mAdapter.notifyDataSetChanged();
                        mDuplexRefreshLayout.setRefreshing(false);
                        mDuplexRefreshLayout.setFooterRefreshing(false);
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDuplexRefreshLayout.setRefreshing(false);
                        mDuplexRefreshLayout.setFooterRefreshing(false);
                        // getContext is null once the fragment is detached, so the toast is
                        // skipped then.
                        if (getContext() != null) Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_monitor, container, false);

        /**
         * 获取组件
         */
        mDuplexRefreshLayout = v.findViewById(R.id.swipe_refresh);
        final ListView listView = v.findViewById(R.id.lv_task);

        /**
         * 加载时，加载头部
         */
        listView.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.xml_main_listview_header, null, false));
        // The header added just above occupies list position 0, which the click handler below
        // accounts for.
        listView.setAdapter(mAdapter = new TaskAdapter(getActivity(), R.layout.xml_main_listview_item));

        /**
         * 点击-跳转至详情页
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions count the header rows. With one header, the first report is at 1 and
                // becomes 0, while a tap on the header gives -1 and the range check ignores it.
                position -= listView.getHeaderViewsCount();

                if (position >= 0 && position < mAdapter.getCount()) {
                    ReportBean bean = mAdapter.getItem(position);
                    Intent intent = new Intent(getContext(), ReportActivity.class);

                    Bundle bundle = new Bundle();
                    {
                        bundle.putInt("status", bean.getStatus());
                        bundle.putString("appName", bean.getAppName());
                        bundle.putString("appKey", bean.getAppKey());
                        bundle.putString("detail", bean.getDetail());
                        bundle.putString("url", bean.getUrl());
                        bundle.putString("error", bean.getError());
                    }
                    // The report's fields travel as one Bundle under the "data" extra.
                    intent.putExtra("data", bundle);
                    getContext().startActivity(intent);
                }
            }
        });

        /**
         * 注册-刷新事件
         */
        mDuplexRefreshLayout.setOnRefreshListener(this);
        // The fragment answers both the pull-down and the bottom refresh.
        mDuplexRefreshLayout.setOnLoadListener(this);

        /**
         * 获取头部组件
         */
        mErrorTextView = listView.findViewById(R.id.tv_header_error);
        mWaitTextView = listView.findViewById(R.id.tv_header_wait);
        mPassTextView = listView.findViewById(R.id.tv_header_pass);
        mTotalTextView = listView.findViewById(R.id.tv_header_total);

        /**
         * 第一次加入
         */
        if (init) {
            // onRefresh itself does not switch the spinner on, so it is shown here before the
            // first load.
            mDuplexRefreshLayout.setRefreshing(true);
            onRefresh();
            init = false;
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later onCreateView builds a new, empty adapter, so the list must load again.
        init = true;
    }

    @Override
    public void onRefresh() {
        /**
         * 刷新列表
         */
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        // The page counter goes back to the first page before the body load below reads it.
        mListViewDataSource.reset();
        // Both this and the header update call checkLogin; while logged out, each one queues its
        // own callback.
        updateListViewBody();

        /**
         * 刷新总览
         */
        updateListViewHeader();
    }

    @Override
    public void onFooterRefresh() {
        // Requests the page stored by the last successful load, which onLoaded then appends.
        updateListViewBody();
    }

    private void updateListViewHeader() {
            LoginUtil.checkLogin(getContext(), new LoginUtil.LoginCallback() {
            @Override
            public void onLogin(String token) {
                SummaryModel model = new SummaryModel(token, "operate");
                model.getData(new IModelCallback<SummaryResponseBean>() {
                    @Override
                    public void onResponse(final SummaryResponseBean bean) {

                        // Posted to the main looper because setText must run on the UI thread, and
                        // the callback thread is up to the model.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setListViewHeader(
                                        bean.getData().getError(),
                                        bean.getData().getWait(),
                                        bean.getData().getPass(),
                                        bean.getData().getTotal()
                                );
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Exception error) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The same detached check as in the list callbacks.
                                if (getContext() != null) Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        });
    }

    private void updateListViewBody() {
        LoginUtil.checkLogin(getContext(), new LoginUtil.LoginCallback() {
            @Override
            public void onLogin(String token) {
                // Loads from mNext with the token that checkLogin supplied.
                mListViewDataSource.flow(token);
            }
        });
    }

    private void setListViewHeader(int error, int wait, int pass, int total) {
        mErrorTextView.setText(String.valueOf(error));
        mWaitTextView.setText(String.valueOf(wait));
        mPassTextView.setText(String.valueOf(pass));
        mTotalTextView.setText(String.valueOf(total));
    }


    /**
     * One loaded page: its reports and the page number to request next.
     */
    static class Page {

        public ArrayList<ReportBean> items;
        public int next;
    }

    /**
     * Tracks which page to request. mNext starts at mInitNext, moves to the page after the last
     * one that loaded, and returns to mInitNext on reset. Results go to mILoadCallback.
     */
    static class ListViewDataSource {

        public ListViewDataSource(int initNext, int size, ILoadCallback callback) {
            this.mInitNext = initNext;
            this.mNext = initNext;
            this.mSize = size;
            mILoadCallback = callback;
        }

        private int mInitNext;
        private int mNext;
        private int mSize;

        private ILoadCallback mILoadCallback;

        interface ILoadCallback {
            void onLoaded(Page page);
            void onFailure(Exception error);
        }

        /**
         * Each call builds a new ReportListModel for the requested page, size and token; the
         * "operate" argument is passed as it stands.
         */
        public void load(final int next, final int size, String token)  {
            ReportListModel model = new ReportListModel(token, "operate", next, size);
            model.getData(new IModelCallback<ReportResponseBean>() {
                @Override
                public void onResponse(ReportResponseBean data) {
                    // Sorts by ptime, largest first. compare returns 1 when t2's ptime is larger,
                    // so t1 goes after it; for 5 and 9, the 9 comes first. A null entry compares
                    // equal to everything. Only this page is ordered; pages already in the list
                    // are not merged with it.
                    Collections.sort(data.getData(), new Comparator<ReportBean>() {
                        @Override
                        public int compare(ReportBean t1, ReportBean t2) {
                            if (t1 != null && t2 != null) {
                                if (t2.getPtime() - t1.getPtime() > 0) {
                                    return 1;
                                }
                                else if (t2.getPtime() - t1.getPtime() < 0) {
                                    return -1;
                                }
                            }
                            return 0;
                        }
                    });
                    Page page = new Page();
                    page.items = data.getData();
                    // Example: loading page 1 sets mNext to 2, so the next flow requests page 2. A
                    // failed load leaves mNext unchanged, so the same page is requested again.
                    page.next = next + 1;
                    mNext = page.next;
                    mILoadCallback.onLoaded(page);
                }

                @Override
                public void onFailure(Exception error) {
                    mILoadCallback.onFailure(error);
                }
            });
        }

        public void flow(String token) {
            load(mNext, mSize, token);
        }

        public void reset() {
            mNext = mInitNext;
        }

    }

    /**
     * Renders ReportBean rows: the status picks the icon color, and the text views show the name,
     * version, key and id.
     */
    private static class TaskAdapter extends ArrayAdapter<ReportBean> {

        /**
         * The row layout id is kept so getView can inflate it itself.
         */
        private int mResourceId;

        public TaskAdapter(@NonNull Context context, int resource) {
            super(context, resource);
            mResourceId = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ReportBean bean = getItem(position);
            ViewHolder viewHolder;
            View v;
            // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled
            // row reuses that holder.
            if (convertView == null) {
                v = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
                viewHolder = new ViewHolder();
                {
                    viewHolder.icoVw = v.findViewById(R.id.vw_ico);
                    viewHolder.appNameTv = v.findViewById(R.id.tv_app_name);
                    viewHolder.appVersionTv = v.findViewById(R.id.tv_version);
                    viewHolder.appKeyTv = v.findViewById(R.id.id_app_key);
                    viewHolder.idTv = v.findViewById(R.id.tv_id);
                }
                v.setTag(viewHolder);
            }
            else {
                v = convertView;
                viewHolder = (ViewHolder) v.getTag();
            }

            // Statuses other than the three constants set no color.
            switch (bean.getStatus()) {
                case STATUS_NOT_START: {
                    viewHolder.icoVw.setBackgroundColor(getContext().getResources().getColor(R.color.gray_4d50054));
                    break;
                }
                case STATUS_END: {
                    viewHolder.icoVw.setBackgroundColor(getContext().getResources().getColor(R.color.blue_03dac5));
                    break;
                }
                case STATUS_ERROR: {
                    viewHolder.icoVw.setBackgroundColor(getContext().getResources().getColor(R.color.red_ff776c));
                    break;
                }
            }

            // Gives "name-code", for example "2.1-21" for version name 2.1 and code 21.
            String version = String.format(Locale.CHINA, "%s-%d", bean.getAppVersionName(), bean.getAppVersionCode());
            viewHolder.appNameTv.setText(bean.getAppName());
            viewHolder.appVersionTv.setText(version);
            viewHolder.appKeyTv.setText(bean.getAppKey());
            viewHolder.idTv.setText(bean.getId());
            return v;
        }

        static class ViewHolder {
            View icoVw;
            TextView appNameTv;
            TextView appVersionTv;
            TextView appKeyTv;
            TextView idTv;
        }
    }
}
