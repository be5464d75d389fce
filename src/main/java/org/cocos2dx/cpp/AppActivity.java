package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.belvirex.toolkit.AdsLibrary;
import com.belvirex.toolkit.FunctionLibrary;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity that Android launches. The Cocos2d-x engine (Cocos2dxActivity) runs the game;
 * this class hands the activity and its lifecycle on to the toolkit's Java libraries.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunctionLibrary.init(this);
        AdsLibrary.init(this);
        AdsLibrary.restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FunctionLibrary.onResume();
        AdsLibrary.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FunctionLibrary.onPause();
        AdsLibrary.pause();
    }

    @Override
    protected void onDestroy() {
        FunctionLibrary.onDestroy();
        AdsLibrary.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FunctionLibrary.onActivityResult(requestCode, resultCode, data);
    }
}
