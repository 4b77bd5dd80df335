/*
 * Wraps every HTTP answer; Gson fills it, and data stays null when the answer carries none.
 */
package io.fennemex.oversea.customer.data;

/**
 * Envelope of every customer-service HTTP answer: a code (200 is success), a message and the data.
 */
public class BaseTO<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Any other code counts as failure, including 0 when the field is missing.
     */
    public boolean isSuccess() {
        return code == 200;
    }
}
