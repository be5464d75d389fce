/*
 * Stand-in for the Bigo Ads SDK's AdSize: a banner size; BANNER is 320x50 dp.
 */
package sg.bigo.ads.api;

public class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    private final int mHeight;

    private AdSize(int height) {
        mHeight = height;
    }

    /** The height in dp. */
    public int getHeight() {
        return mHeight;
    }
}
