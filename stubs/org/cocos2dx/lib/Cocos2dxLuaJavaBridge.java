// Stand-in for the Lua side of the cocos2d-x Lua bridge: each call from Java into Lua is printed
// as one line "lua <function or handle> <text>" and kept for the host (the start runner, tests).
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    private static final List<String> CALLS = new ArrayList<>();

    /**
     * Always returns 0 without running any Lua, while the engine's native call returns the Lua
     * function's result.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        record("lua " + luaFunctionId + " " + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        record("lua " + luaFunctionName + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return 0;
    }

    private static void record(String line) {
        System.out.println(line);
        synchronized (CALLS) {
            CALLS.add(line);
        }
    }

    /** The host's part: the lines Lua received since the last call, then forgets them. */
    public static List<String> takeCalls() {
        synchronized (CALLS) {
            List<String> calls = new ArrayList<>(CALLS);
            CALLS.clear();
            return calls;
        }
    }
}
