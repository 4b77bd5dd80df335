/*
 * Gson reads and writes it through TalkMsgTO's content string. Boxed Integer fields stay null when
 * a message type doesn't use them, and Gson by default leaves null fields out, so the stored JSON
 * carries only what was set; the int fields translateState and faqId are always written, as 0 if
 * unset. Getters that return Integer may return null, and unboxing that into an int throws
 * NullPointerException.
 */
package io.fennemex.oversea.customer.data;

import java.util.List;

/**
 * The content of a message, kept as JSON in TalkMsgTO's content. Each message type fills its own
 * fields: text, a picture or video (local path, download url, size, first frame), a FAQ answer,
 * an evaluation, a work-order notice, a rating.
 */
public class TalkMsgContentTO {

    private String text;
    private String localUrl;
    private String downUrl;
    private String firstFramePath;
    private Integer width;
    private Integer height;
    private Integer progress;
    /**
     * Plain int, so a message without this key reads as 0.
     */
    private int translateState;
    private String translateText;
    private String localTitle;
    private String content;
    private Integer evaluateStatus;
    private int faqId;
    private Integer workOrderTypeId;
    private Integer talkId;
    private String uuid;
    private NoticeTO notice;
    private Integer rating;
    /**
     * Null when absent, not an empty list.
     */
    private List<FaqTO> faqs;
    private GameOrderTO order;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getFirstFramePath() {
        return firstFramePath;
    }

    public void setFirstFramePath(String firstFramePath) {
        this.firstFramePath = firstFramePath;
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * Takes an int, so width, height, progress and evaluateStatus can be set through these setters
     * but never cleared back to null.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTranslateState() {
        return translateState;
    }

    public void setTranslateState(int translateState) {
        this.translateState = translateState;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public String getLocalTitle() {
        return localTitle;
    }

    public void setLocalTitle(String localTitle) {
        this.localTitle = localTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public int getFaqId() {
        return faqId;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }

    /**
     * No setter: workOrderTypeId and talkId come only from parsed JSON.
     */
    public Integer getWorkOrderTypeId() {
        return workOrderTypeId;
    }

    public Integer getTalkId() {
        return talkId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public NoticeTO getNotice() {
        return notice;
    }

    public void setNotice(NoticeTO notice) {
        this.notice = notice;
    }

    /**
     * Unlike the other boxed setters, this one takes an Integer, so passing null removes rating
     * from the stored JSON.
     */
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public Integer getRating() {
        return rating;
    }

    public List<FaqTO> getFaqs() {
        return faqs;
    }

    public void setFaqs(List<FaqTO> faqs) {
        this.faqs = faqs;
    }

    public GameOrderTO getOrder() {
        return order;
    }

    public void setOrder(GameOrderTO order) {
        this.order = order;
    }

    /**
     * Read-only notice filled by Gson and shared with LoginResultTO's login notice;
     * workOrderTypeId is null when absent.
     */
    public static class NoticeTO {

        private String title;
        private String content;
        private Integer workOrderTypeId;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public Integer getWorkOrderTypeId() {
            return workOrderTypeId;
        }
    }
}
