package com.zalvafen.video.vr.fragment.update;

/**
 * What a user who isn't logged in sees in place of the records: the page at its JSON path.
 */
public class AuctionSuccessBeforeFragment extends AuctionProductInFragment {
}
