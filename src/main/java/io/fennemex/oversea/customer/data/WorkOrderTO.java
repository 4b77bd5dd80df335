/*
 * Read-only form field filled by Gson and cached per language by CsDbHelper.saveWorkOrderModules;
 * type and lengthLimit are plain integers.
 */
package io.fennemex.oversea.customer.data;

/**
 * One field (module) of the work-order form.
 */
public class WorkOrderTO {

    private int id;
    private int type;
    private String name;
    private String displayName;
    private int must;
    private int lengthLimit;
    private String tip;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Only 1 marks a field as required; 0 or any other value leaves it optional.
     */
    public boolean isMust() {
        return must == 1;
    }

    public int getLengthLimit() {
        return lengthLimit;
    }

    public String getTip() {
        return tip;
    }
}
