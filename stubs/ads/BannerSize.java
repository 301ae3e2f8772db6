// Stand-in for the AdMob SDK's AdSize: loads no ad, sends nothing.
package ads;

import android.content.Context;

public class BannerSize {
    public static final BannerSize BANNER = new BannerSize();
    public static final BannerSize MEDIUM_RECTANGLE = new BannerSize();

    private BannerSize() {
    }

    public static BannerSize getSize(Context context, int widthDp) {
        return new BannerSize();
    }
}
