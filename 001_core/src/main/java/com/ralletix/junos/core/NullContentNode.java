package com.ralletix.junos.core;

import com.ralletix.core.ParseResult;

import java.util.List;

import javax.persistence.Entity;

/**
 * A {@link SchemaNode} with no name, no data content and no children.
 */
@Entity(name = "JunosSchemaNullContent")
public class NullContentNode extends SchemaNode {

    /**
     * There is no content associated with this type of schema node.
     */
    NullContentNode() {
        // Passes a null name, so code that reads this node's name must allow for null.
        super(null, false, false);
    }

    @Override
    protected String getTypeName() {
        // Angle brackets keep this type name from clashing with a real schema type name.
        return "<no-value>";
    }

    @Override
    protected boolean isEmpty() {
        return true;
    }

    /**
     * No match is made on this node.
     */
    @Override
    protected Match matchPart(Parameter parameter, ParameterCursor cursor) {
        // A null match means a parameter never matches against an empty-content node.
        return null;
    }

    @Override
    protected void collectDescendants(List<SchemaNode> descendants) {
        // A deliberate no-op, since nodes without content have nothing to collect
    }

    @Override
    protected void collectReferences(List<SchemaNode> children) {
        // A deliberate no-op, since nodes without content have nothing to collect
    }

    @Override
    protected SchemaNamedSection findChild(String name) {
        // This type of schema node has no children
        return null;
    }

    @Override
    protected JunosConfigurationPart matchChild(ConfigurationStatement candidate,
                                                List<JunosConfigurationPart> matches,
                                                boolean invalid, boolean partial) {
        // This type of schema node has no children
        return null;
    }

    @Override
    protected boolean completeParts(SchemaNamedSection completed,
                                    List<CompletionEntry> completionList,
                                    List<SchemaNamedSection> prefixParts,
                                    List<SchemaNode> matchedSchemaNodes,
                                    boolean partMustMatch, ParseResult<JunosConfigurationPart> completion,
                                    Parameter parameter, int pathLimit, boolean isImport) {

        // Completes from the prefix parts without the last one
        if (!prefixParts.isEmpty()) {
            // Drops the final prefix part: with parts a, b, c only a and b are used. When the list
            // is empty the step is skipped, yet true is still returned.
            completeFromLast(completed, completionList, prefixParts.subList(0,
                                                                            prefixParts.size()
                                                                                - 1),
                             matchedSchemaNodes, partMustMatch, completion,
                             2, parameter, pathLimit);
        }
        return true;
    }
}
