package com.ralletix.junos.core;

import com.ralletix.core.ParseResult;

import java.util.List;

/**
 * A {@link SchemaNode} used to indicate elements of a configuration
 * that are not verified against the Junos schema.
 */
public class IgnoreNode extends SchemaNode {

    /**
     * @param name name of the ignored node.
     */
    IgnoreNode(String name) {
        // Always given a name, unlike a null-content node which passes null.
        super(name, false, true);
    }

    @Override
    public boolean isHidden() {
        return true;
    }

    @Override
    public boolean isEnumerated() {
        return true;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /**
     * An ignore node is its own effective parent.
     */
    @Override
    public SchemaNode getEffectiveParent() {
        // Returning itself means a walk up effective parents stops at an ignore node.
        return this;
    }

    @Override
    protected void collectDescendants(List<SchemaNode> descendants) {
        // A deliberate no-op, since an ignore path has nothing to collect
    }

    @Override
    protected void collectReferences(List<SchemaNode> children) {
        // A deliberate no-op, since an ignore path has nothing to collect
    }

    @Override
    protected SchemaNamedSection findChild(String name) {
        // An ignore path has no named children
        return null;
    }

    @Override
    protected JunosConfigurationPart matchChild(ConfigurationStatement candidate,
                                                List<JunosConfigurationPart> matches,
                                                boolean invalid, boolean partial) {
        // Returning null means no configuration statement can be matched beneath an ignore node.
        return null;
    }

    @Override
    public SchemaNode matchStart(Parameter parameter, boolean relax) {
        // Any parameter starts a match here, whatever the relax flag, so every statement under an
        // ignored path is accepted.
        return this;
    }

    @Override
    protected Match matchPart(Parameter parameter, ParameterCursor cursor) {
        // Callers must stop at matchStart for ignore nodes; reaching matchPart is treated as a
        // programming error.
        throw new IllegalStateException(String.format("Attempt to match against an ignore path: %s",
                                                      this));
    }

    /**
     * The children of an ignore node are not validated.
     */
    @Override
    public void validateChildren(ConfigurationStatement statement) {
    }

    @Override
    protected boolean completeParts(SchemaNamedSection completed,
                                    List<CompletionEntry> completionList,
                                    List<SchemaNamedSection> prefixParts,
                                    List<SchemaNode> matchedSchemaNodes,
                                    boolean partMustMatch, ParseResult<JunosConfigurationPart> completion,
                                    Parameter parameter, int pathLimit, boolean isImport) {

        // Succeeds only when this node is already among the matched nodes
        if (!matchedSchemaNodes.contains(this)) {
            // Nothing is added to the completion list in either case; the result only reports
            // whether this node was already matched.
            return false;
        }
        return true;
    }

    @Override
    protected String getTypeName() {
        return "Ignore";
    }

    /**
     * Removes the entry this node stands for from the schema's store of ignored paths and saves
     * the store, so the value is matched against the schema again from now on.
     */
    public void remove() {
        IgnorePathStore store = getSchema().getCache();
        store.remove(this.getParent(), getName());
        store.save();
    }

    public void recordIgnore() {
        // The entry is keyed by the parent and this node's name, so the parent must be set before
        // this is called.
        IgnorePathStore store = getSchema().getCache();
        store.add(this.getParent(), getName());
        // Saves on every call, so recording several ignores writes the store once for each.
        store.save();
    }
}
