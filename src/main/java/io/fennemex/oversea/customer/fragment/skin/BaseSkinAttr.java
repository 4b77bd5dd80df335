/*
 * Pairs a resource entry name with how it is applied to a view. The nested Factory keeps a
 * process-wide list of factories and picks the first one that recognises an attribute name.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A skinnable attribute of a view (an sk_* attribute naming a resource entry), applied from the
 * current resources.
 */
public abstract class BaseSkinAttr {

    protected final String entryName;

    protected BaseSkinAttr(String entryName) {
        this.entryName = entryName;
    }

    public abstract void apply(View view);

    /**
     * Makes the skin attribute for an attribute name, or null for names it doesn't know.
     */
    public abstract static class Factory {

        /**
         * Static and unsynchronised, kept in the order factories are registered; a factory added
         * twice is simply asked twice.
         */
        private static final List<Factory> sFactories = new ArrayList<>();

        public static void addSdkFactory(Factory factory) {
            sFactories.add(factory);
        }

        /**
         * Asks the registered factories in turn.
         */
        public static BaseSkinAttr createAttr(String attrName, String entryName) {
            // Order matters: an earlier factory that answers a name hides any later factory that
            // knows the same name.
            for (Factory factory : sFactories) {
                BaseSkinAttr attr = factory.create(attrName, entryName);
                if (attr != null) {
                    return attr;
                }
            }
            return null;
        }

        protected abstract BaseSkinAttr create(String attrName, String entryName);
    }
}
