package org.cocos2dx.cpp;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity that Android launches. The Cocos2d-x engine (Cocos2dxActivity) runs the game;
 * this class hands the activity and its lifecycle on to the toolkit's Java libraries.
 */
public class AppActivity extends Cocos2dxActivity {
}
