// Stand-in for the old support library's Fragment, named by Glide 3.7.0's Glide.with(Fragment); the app's
// fragments are AndroidX ones and never this.
package android.support.v4.app;

public class Fragment {
}
