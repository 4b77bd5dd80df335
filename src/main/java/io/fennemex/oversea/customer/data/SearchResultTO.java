/*
 * Read-only; resultList is null, not empty, when the answer omits it.
 */
package io.fennemex.oversea.customer.data;

import java.util.List;

/**
 * The FAQs a search found.
 */
public class SearchResultTO {

    private List<FaqTO> resultList;

    public List<FaqTO> getResultList() {
        return resultList;
    }
}
