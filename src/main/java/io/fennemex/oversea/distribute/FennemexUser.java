/*
 * Filled from backend JSON by the SDK's Gson requests, so it has getters only; its token is what
 * bind, unbind, role submission, the user center and uploads send.
 */
package io.fennemex.oversea.distribute;

import java.util.List;

/**
 * The signed-in account as the backend issues it: user id, session token and the platforms bound
 * to it.
 */
public class FennemexUser {
    private String userId;
    private String token;
    private List<PlatformBindInfo> bindInfos;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public List<PlatformBindInfo> getBindInfos() {
        return bindInfos;
    }

    public static class PlatformBindInfo {
        private int platform;

        public int getPlatform() {
            return platform;
        }
    }
}
