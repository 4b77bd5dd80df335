/*
 * Read-only login answer filled by Gson. The nested types describe the upload limits and the quick
 * words, the notice reuses TalkMsgContentTO.NoticeTO, and the resource zip is a ClientResourceTO.
 * Any object or string field the answer omits stays null.
 */
package io.fennemex.oversea.customer.data;

import java.util.List;

/**
 * Answer to login: the token, the update times of cached data, the resource zip, quick words and
 * upload limits.
 */
public class LoginResultTO {

    private String token;
    private ClientResourceTO gameResource;
    /**
     * Update times are longs and read as 0 when the answer omits them.
     */
    private long wopmUpdateTime;
    private long cnFaqUpdateTime;
    /**
     * Kept as the string that was sent, not as a boolean.
     */
    private String needCheckNewMsg;
    private UploadFileLimitTO uploadFileLimit;
    private List<QuickWordTO> quickWords;
    private TalkMsgContentTO.NoticeTO notice;

    public String getToken() {
        return token;
    }

    public ClientResourceTO getGameResource() {
        return gameResource;
    }

    public long getWopmUpdateTime() {
        return wopmUpdateTime;
    }

    public long getCnFaqUpdateTime() {
        return cnFaqUpdateTime;
    }

    public String getNeedCheckNewMsg() {
        return needCheckNewMsg;
    }

    public UploadFileLimitTO getUploadFileLimit() {
        return uploadFileLimit;
    }

    public List<QuickWordTO> getQuickWords() {
        return quickWords;
    }

    public TalkMsgContentTO.NoticeTO getNotice() {
        return notice;
    }

    /**
     * Upload limits, in the unit CsUtil.getByteSize converts.
     */
    public static class UploadFileLimitTO {

        private int imageLimit;
        private int videoLimit;

        public int getImageLimit() {
            return imageLimit;
        }

        public int getVideoLimit() {
            return videoLimit;
        }
    }

    /**
     * A quick word links a shown name to a FAQ through faqId.
     */
    public static class QuickWordTO {

        private String name;
        private int faqId;

        public String getName() {
            return name;
        }

        public int getFaqId() {
            return faqId;
        }
    }
}
