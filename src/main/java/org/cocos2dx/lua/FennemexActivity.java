package org.cocos2dx.lua;

import android.os.Bundle;
import android.view.KeyEvent;

import io.fennemex.oversea.customer.CsSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine's activity with the game's Java helpers.
 */
public class FennemexActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ObbHelper(this);
    }

    /**
     * The customer-service screen takes the game's key events first (its back key closes it).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return CsSdk.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
