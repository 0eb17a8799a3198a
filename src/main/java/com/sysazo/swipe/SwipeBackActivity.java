package com.sysazo.swipe;

import androidx.fragment.app.FragmentActivity;

/** The base of the app's screens. */
public class SwipeBackActivity extends FragmentActivity {
}
