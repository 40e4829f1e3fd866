/*
 * Loads one list of recommendations from the index-page address built from the "path" extra and
 * fills the items list that the ItemAdapter draws. It switches the root's status views between
 * loading, empty and error. onCreate wires the list and adapter before calling load, because the
 * response callbacks write into items and notify the adapter. The error view gets this activity as
 * its click listener, so a tap there runs load again. A row tap hands the entry at that position
 * its own click handling.
 */
package com.zalvafen.video.vr;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.video.vr.view.adp.ItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page opened from the Found tab (guess-you-like, nearby): the list at the path it is given
 * (extras "title", "path" and "found_type"); a tap opens an entry.
 */
public class FoundAboutActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Cleared and refilled in place rather than replaced, and the adapter is notified after each
     * refill.
     */
    private final List<RecommendData> items = new ArrayList<RecommendData>();
    private ItemAdapter adapter;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_about);
        // The container whose loading, empty and error views load and its callbacks switch; it
        // must be found before load runs.
        rootView = findViewById(R.id.found_about_root);
        ((TextView) findViewById(R.id.found_about_title)).setText(getIntent().getStringExtra("title"));
        ListView listView = (ListView) findViewById(R.id.found_about_list);
        adapter = new ItemAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs after the adapter is set, since the callbacks notify it.
        load();
    }

    private void load() {
        // Clears any status view left by an earlier load, such as the error view a retry comes
        // from, before showing the loading view.
        AppContextHolder.getInstance().hideStatusViews(rootView);
        AppContextHolder.getInstance().showLoadingView(rootView);
        Map<String, String> params = new HashMap<String, String>();
        // The only request parameter; a missing extra is put as null.
        params.put("path", getIntent().getStringExtra("path"));
        CacheableRequest<DataStaticEntity<List<RecommendData>>> request = new CacheableRequest<DataStaticEntity<List<RecommendData>>>(
                new CacheableRequest.ResponseListener<DataStaticEntity<List<RecommendData>>>() {
                    @Override
                    public void responseSuccess(DataStaticEntity<List<RecommendData>> entity) {
                        AppContextHolder.getInstance().hideStatusViews(rootView);
                        // Cleared even when the response carries no data, so an empty answer
                        // leaves the list empty and the empty view is shown below.
                        items.clear();
                        if (entity != null && entity.getData() != null) {
                            items.addAll(entity.getData());
                        }
                        adapter.notifyDataSetChanged();
                        // The empty text is the R.string.empty format filled with the page title.
                        if (items.isEmpty()) {
                            AppContextHolder.getInstance().showEmptyView(rootView,
                                    StringUtils.format(getString(R.string.empty), getIntent().getStringExtra("title")));
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        AppContextHolder.getInstance().hideStatusViews(rootView);
                        // The error text formats the response's message and code; the returned
                        // error view gets this activity's onClick, which reloads.
                        AppContextHolder.getInstance().showErrorView(rootView, StringUtils.format(getString(R.string.error),
                                response.getMsg(), response.getCode())).setOnClickListener(FoundAboutActivity.this);
                    }
                });
        // The request goes on the session's shared queue; the TypeToken gives the generic type the
        // response is parsed into.
        UserSession.getInstance().getRequestQueue().add(request.request(
                HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(params),
                new TypeToken<DataStaticEntity<List<RecommendData>>>() {
                }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes items directly; no header rows are added to this list.
        items.get(position).dealWithClickType(this, null);
    }

    /** The error view's tap loads again. */
    @Override
    public void onClick(View v) {
        load();
    }
}
