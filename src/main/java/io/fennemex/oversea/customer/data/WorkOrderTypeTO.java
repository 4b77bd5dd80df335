/*
 * Read-only; modes is null when the answer omits the list.
 */
package io.fennemex.oversea.customer.data;

import java.util.List;

/**
 * The work-order form's fields.
 */
public class WorkOrderTypeTO {

    private List<WorkOrderTO> modes;

    public List<WorkOrderTO> getModes() {
        return modes;
    }
}
