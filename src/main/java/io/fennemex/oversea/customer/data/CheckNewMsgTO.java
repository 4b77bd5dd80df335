/*
 * Holds three flags that are read as 1 or not 1. hasNewMsg joins the waiter and order flags, while
 * the leave-message flag is reported on its own and only Gson sets it.
 */
package io.fennemex.oversea.customer.data;

/**
 * Result of the repeating new-message check: 1 in a field means there is something new.
 */
public class CheckNewMsgTO {

    private int waiterHaveNewMsg;
    private int orderHaveNewMsg;
    private int haveLeaveMsg;

    /**
     * Any value other than 1, such as 0 or 2, reads as nothing new.
     */
    public boolean hasNewMsg() {
        return waiterHaveNewMsg == 1 || orderHaveNewMsg == 1;
    }

    public boolean hasLeaveMsg() {
        return haveLeaveMsg == 1;
    }

    public boolean hasNewOrderMsg() {
        return orderHaveNewMsg == 1;
    }

    public void setWaiterHaveNewMsg(int waiterHaveNewMsg) {
        this.waiterHaveNewMsg = waiterHaveNewMsg;
    }

    public void setOrderHaveNewMsg(int orderHaveNewMsg) {
        this.orderHaveNewMsg = orderHaveNewMsg;
    }
}
