package com.zalvafen.video.vr;

/**
 * A hidden test screen, opened by its keyword in the search box.
 */
public class BackdoorActivity extends DebugInfoActivity {
}
