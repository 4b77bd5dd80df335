/*
 * Read-only record filled by Gson. fields maps each form field to the player's value, reply is
 * null when the answer omits it, and workOrderTypeId is boxed so it can be null.
 */
package io.fennemex.oversea.customer.data;

import java.util.Map;

/**
 * One of the player's submitted work orders: its fields, status (0 waiting, 1 replied) and the
 * waiter's reply.
 */
public class WorkOrderProgressTO {

    private int workOrderId;
    private Integer workOrderTypeId;
    private int status;
    private Map<String, String> fields;
    private String reply;
    private long createTime;

    public int getWorkOrderId() {
        return workOrderId;
    }

    public Integer getWorkOrderTypeId() {
        return workOrderTypeId;
    }

    public int getStatus() {
        return status;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public String getReply() {
        return reply;
    }

    public long getCreateTime() {
        return createTime;
    }
}
