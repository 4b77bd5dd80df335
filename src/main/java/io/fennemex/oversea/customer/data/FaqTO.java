/*
 * Mutable FAQ record, also the element of search results and of a message's faqs list. FaqResultTO
 * wraps a single FAQ, and faqDetail is null when the answer omits it.
 */
package io.fennemex.oversea.customer.data;

/**
 * One FAQ with its answer.
 */
public class FaqTO {

    private int faqId;
    private String title;
    private String content;

    public int getFaqId() {
        return faqId;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static class FaqResultTO {

        private FaqTO faqDetail;

        public FaqTO getFaqDetail() {
            return faqDetail;
        }
    }
}
