// Stand-in for the old support library's FragmentActivity, which Glide 3.7.0 names in Glide.with(...) and
// RequestManagerRetriever but which no registry here serves. No activity of the app extends it (they use
// AndroidX), so Glide takes its android.app.Activity path.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
