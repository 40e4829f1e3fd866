/*
 * Loads a list of recommendation items for a JSON path from the server and shows them in a grid,
 * using BaseFragment's loading, empty and error states. The first load runs when the view is
 * created. A later setJsonPath reloads at once if the grid exists; before that, it only stores the
 * path for onCreateView. Both answers check isAdded first, so a reply that arrives after the
 * fragment is detached touches no views. A tap on the error view runs the same load again.
 */
package com.zalvafen.video.vr.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.RecommendGridAdapter;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.vr.fragment.BaseFragment;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.FragmentCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products of an auction session: the page at its JSON path, shown as a grid of covers.
 */
public class AuctionProductInFragment extends BaseFragment implements View.OnClickListener {

    private final FragmentCallback fragmentCallback;
    private long auctionId;
    private String jsonPath;
    private GridView grid;

    public AuctionProductInFragment() {
        this(null);
    }

    /**
     * The callback is only stored here; the no-argument constructor passes null.
     */
    public AuctionProductInFragment(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    public void setAuctionId(long auctionId) {
        this.auctionId = auctionId;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
        // The grid is set only in onCreateView, so a null grid means the view is not built yet and
        // the load waits for it.
        if (grid != null) {
            load();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_auction_products, container, false);
        grid = (GridView) root.findViewById(R.id.auction_products_grid);
        // Registers the root and the grid with BaseFragment so it can swap its loading, empty and
        // error views with the grid.
        setStateRoot(root);
        setContentViews(new View[]{grid});
        load();
        return root;
    }

    private void load() {
        // An earlier error is cleared before a retry, so the error and the loading indicator don't
        // show together.
        hideErrorView();
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        // The path is the only parameter, and a null jsonPath is passed as it is.
        params.put("path", jsonPath);
        CacheableRequest<DataStaticEntity<List<RecommendData>>> request = new CacheableRequest<DataStaticEntity<List<RecommendData>>>(
                new CacheableRequest.ResponseListener<DataStaticEntity<List<RecommendData>>>() {
                    @Override
                    public void responseSuccess(DataStaticEntity<List<RecommendData>> entity) {
                        // a page left before the answer shows nothing
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        // A null entity or null data counts as an empty result, not an error.
                        List<RecommendData> items = entity == null || entity.getData() == null
                                ? new ArrayList<RecommendData>() : entity.getData();
                        // Each load sets a new adapter in place of the old one, so a reload never
                        // appends to the previous items.
                        grid.setAdapter(new RecommendGridAdapter(getActivity(), items));
                        if (items.isEmpty()) {
                            showEmptyView(StringUtils.format(getString(R.string.empty), ""));
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        // showErrorView returns the view it shows, and this fragment becomes that
                        // view's click listener so a tap reloads.
                        showErrorView(StringUtils.format(getString(R.string.error), response.getMsg(), response.getCode()))
                                .setOnClickListener(AuctionProductInFragment.this);
                    }
                });
        // The TypeToken keeps the nested generic type, so the response body is parsed into the
        // same entity type the listener expects.
        UserSession.getInstance().getRequestQueue().add(request.request(
                HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(params),
                new TypeToken<DataStaticEntity<List<RecommendData>>>() {
                }));
    }

    /** The error view's tap loads again. */
    @Override
    public void onClick(View v) {
        // In the code here, only the error view is given this listener.
        load();
    }
}
