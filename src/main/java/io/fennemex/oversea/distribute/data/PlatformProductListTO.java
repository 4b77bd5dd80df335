/*
 * Wraps the backend's list of game products mapped to their platform products.
 */
package io.fennemex.oversea.distribute.data;

import java.util.List;

public class PlatformProductListTO {
    private List<PlatformProductTO> productList;

    public List<PlatformProductTO> getProductList() {
        return productList;
    }
}
