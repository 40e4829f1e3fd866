package com.zalvafen.video.vr;

/**
 * A screen that shows several lists one under another in one scroll; the lists it hosts are
 * stretched to their full height (SearchResultFragment_new checks for it).
 */
public class ComplexListActivity extends BaseActivity {
}
