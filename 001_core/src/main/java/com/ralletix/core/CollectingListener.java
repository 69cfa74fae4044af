package com.ralletix.core;

/**
 * Visits the parts related to a parameter and has each of them add the options it offers by
 * label to a collector.
 */
public class CollectingListener implements PartVisitor<ConfigurationPart> {

    private final OptionCollector<ConfigurationItem> collector;

    /**
     * @param collector
     *            receives the options
     */
    public CollectingListener(OptionCollector<ConfigurationItem> collector) {
        this.collector = collector;
    }

    @Override
    public void visit(ConfigurationPart part) {
        // Each visited part adds its own options; the listener keeps no state between visits.
        part.collectByLabel(collector);
    }
}
