/*
 * Back presses post a global back event on the bus instead of closing the activity.
 */
package com.sysazo.browser.base;

import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.EventUtil;

public abstract class ABaseInterruptBackActivity extends ABaseActivity {

    @Override
    public void onBackPressed() {
        EventUtil.post(EEventConstants.EVT_GLOBAL_BACK);
    }
}
