/*
 * Stand-in for the myTarget SDK's MyTargetView: a view that loads a banner of its slot (see
 * AdService for how a load answers) and tells its listener on the main thread; destroy() silences
 * it.
 */
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.my.target.common.models.IAdLoadingError;

public class MyTargetView extends FrameLayout {
    private int mSlotId;
    private MyTargetViewListener mListener;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setSlotId(int slotId) {
        mSlotId = slotId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setListener(MyTargetViewListener listener) {
        mListener = listener;
    }

    public void load() {
        AdService.load(getContext(), "banner", mSlotId, () -> {
            if (mListener != null) {
                mListener.onLoad(this);
            }
        }, error -> {
            if (mListener != null) {
                mListener.onNoAd(error, this);
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    /** A banner size; ADSIZE_320x50 is 50 dp high. */
    public static final class AdSize {
        public static final AdSize ADSIZE_320x50 = new AdSize(50);

        private final int mHeight;

        private AdSize(int height) {
            mHeight = height;
        }

        /** The height in dp. */
        public int getHeight() {
            return mHeight;
        }
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(IAdLoadingError reason, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }
}
