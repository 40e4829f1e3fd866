/*
 * Shows the user's live interaction records in a list. onCreateView sets an adapter over the
 * fragment's record list and registers the state views, then calls refresh(), which asks the data
 * source for the records and rebuilds the list. Each record comes as an entity whose ext field
 * holds the record as JSON, and its guess info is JSON again, parsed a second time. A failed
 * request shows the error view, and a tap on it runs refresh() again through onClick.
 */
package com.zalvafen.video.vr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.datasource.DefaultDataSource;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.AdapterState;
import com.zalvafen.video.vr.beans.InteractRecordBean;
import com.zalvafen.video.vr.beans.InteractRecordEntity;
import com.zalvafen.video.vr.beans.InteractRecordInfo;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.utils.StringUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's interaction records on the live screen; refresh() loads them again.
 */
public class LiveInteractRecordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The adapter holds this same list, so refresh() changes it in place and then notifies the
     * adapter.
     */
    private final List<InteractRecordBean> records = new ArrayList<InteractRecordBean>();
    private AdapterState adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_interact_record, container, false);
        ListView list = (ListView) root.findViewById(R.id.interact_record_list);
        adapter = new AdapterState(getActivity(), records);
        list.setAdapter(adapter);
        setStateRoot(root);
        setContentViews(new View[]{list});
        refresh();
        return root;
    }

    public void refresh() {
        // Before onCreateView there is no adapter and no state root, so a call made then does
        // nothing.
        if (adapter == null) {
            return;
        }
        hideErrorView();
        showLoading();
        // Only the first page of 20 records is requested.
        new DefaultDataSource().queryRecords(1, 20, new ResponseCallback<ResponseInfo<InteractRecordInfo>>() {
            @Override
            public void onRequestSuccess(int requestId, ResponseInfo<InteractRecordInfo> result) {
                hideLoading();
                records.clear();
                if (result != null && result.getInfo() != null && result.getInfo().getData() != null) {
                    for (InteractRecordEntity entity : result.getInfo().getData()) {
                        // An entity whose ext parses to null is skipped; Gson gives null for a
                        // null or empty string.
                        InteractRecordBean record = new Gson().fromJson(entity.getExt(), InteractRecordBean.class);
                        if (record == null) {
                            continue;
                        }
                        if (record.getGuessInfo() != null) {
                            record.setGuessBean(new Gson().fromJson(record.getGuessInfo(), InteractRecordBean.GuessInfo.class));
                        }
                        // The entity's creation time is set on the record, replacing any time the
                        // ext JSON carried.
                        record.setCreateTime(entity.getCreateTime());
                        records.add(record);
                    }
                }
                adapter.notifyDataSetChanged();
                // An empty list, or a success with no data, shows the empty message in place of
                // the list.
                if (records.isEmpty()) {
                    showEmptyView(getString(R.string.interact_empty));
                } else {
                    hideEmptyView();
                }
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
                hideLoading();
                // The message fills the error string with the response's message and code, and
                // this fragment takes the tap that retries.
                showErrorView(StringUtils.format(getString(R.string.error), response.getMsg(), response.getCode()))
                        .setOnClickListener(LiveInteractRecordFragment.this);
            }
        });
    }

    /** The error view's tap loads again. */
    @Override
    public void onClick(View v) {
        refresh();
    }
}
