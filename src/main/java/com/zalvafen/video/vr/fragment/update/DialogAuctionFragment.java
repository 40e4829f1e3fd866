package com.zalvafen.video.vr.fragment.update;

import android.support.v4.app.DialogFragment;

/**
 * The dialog of an auction shown over the live interaction screen.
 */
public class DialogAuctionFragment extends DialogFragment {
}
