/*
 * Opens the privacy policy detail screen from a clickable span in the home activity and logs a
 * "gdpr" event with the type "policy_detail".
 */
package app.privacy;

import android.content.Intent;
import android.view.View;

import com.sysazo.browser.activity.APrivacyPolicyDetailActivity;
import com.sysazo.browser.activity.HomeActivity;
import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.widget.ClickColorSpan;

public class PolicyDetailClickListener implements ClickColorSpan.OnClickListener {

    public final HomeActivity activity;

    public PolicyDetailClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, APrivacyPolicyDetailActivity.class));
        AnalyticsUtil.logEvent("gdpr", "dialog_event_type", "policy_detail");
    }
}
