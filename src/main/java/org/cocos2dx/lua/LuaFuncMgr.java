/*
 * Maps string keys to Lua function handles. Java code calls callLuaFunc to pass one string to the
 * handle that Lua registered, and the call is posted to the GL thread where the Lua bridge runs.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps Lua function handles by key and calls them on the GL thread.
 */
public class LuaFuncMgr {

    /**
     * Every access goes through the monitor of this, because registration and calls can come from
     * different threads.
     */
    private final Map<String, Integer> luaFuncs = new HashMap<>();

    public synchronized void setLuaFunc(String key, int luaFunc) {
        // Registering the same key again replaces the earlier handle.
        luaFuncs.put(key, luaFunc);
    }

    public void callLuaFunc(String key, final String value) {
        final Integer luaFunc;
        synchronized (this) {
            luaFunc = luaFuncs.get(key);
        }
        // Both a missing key and a handle of 0 count as having no function, so the call is
        // silently dropped.
        if (luaFunc == null || luaFunc == 0) {
            return;
        }
        // The post happens outside the lock, so a slow GL thread never holds up setLuaFunc.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, value);
            }
        });
    }
}
