/*
 * Immutable id and title. CsDbHelper stores lists of them as JSON per language, and
 * SimpleFaqListTO is the list answer Gson fills, with resultList null when absent.
 */
package io.fennemex.oversea.customer.data;

import java.util.List;

/**
 * A FAQ title.
 */
public class SimpleFaqTO {

    private int faqId;
    private String name;

    public SimpleFaqTO(int faqId, String name) {
        this.faqId = faqId;
        this.name = name;
    }

    public int getFaqId() {
        return faqId;
    }

    public String getName() {
        return name;
    }

    public static class SimpleFaqListTO {

        private List<SimpleFaqTO> resultList;

        public List<SimpleFaqTO> getResultList() {
            return resultList;
        }
    }
}
