/*
 * isSuccess compares the code with StatusCode.SUCCESS; on any other code, the callers shown pass
 * code and msg on as the failure and leave data unread.
 */
package io.fennemex.oversea.distribute.data;

/**
 * Every backend answer: a status code, a message and the data of type T.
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

    public boolean isSuccess() {
        return code == StatusCode.SUCCESS;
    }
}
