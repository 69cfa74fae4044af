/*
 * Completion that turns the anchor parameter and the chosen value into a list parameter.
 * completeAt puts the list where the anchor stood, with the anchor first and the new value second,
 * then re-parses the statement through its parent section, or through the configuration at top
 * level. The character that ended the completion decides the focus and whether completion
 * continues.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ParseResult;
import com.ralletix.core.PartLocator;
import com.ralletix.core.PartRange;

public class NewListParameterCompletion extends AbstractCompletion {

    @Override
    protected ParseResult completeAt(final ConfigurationSection statement, final Parameter location,
            final CompletionEntry suggestion,
            final char opening) {
        final Parameter first = location;

        // Without an anchor there is nothing to form a list with, for example when render found no
        // part before the cursor.
        if (first == null) {
            throw new IllegalStateException(
                    String.format(
                            "JunosNewListParameterCompletion - no existing parameter found to form into a list: %s",
                            statement));
        }

        // The anchor parameter moves into the new list, followed by the suggestion; the list takes
        // the anchor's place among the statement's parameters.
        final int index = statement.getParameters().indexOf(first);
        statement.removeParameter(first);

        final ListParameter list = new ListParameter();
        // A missing label becomes an empty value, so the list still gets its second element.
        String value = suggestion.getLabel();
        if (value == null) {
            value = "";
        }
        final ValueParameter param = new ValueParameter(value);
        statement.insertParameter(index, list);
        list.addParameter(first);
        list.addParameter(param);

        setFocusPart(param);

        final ConfigurationContainer handler = statement.getParentSection();
        final ConfigurationContainer actualHandler =
                handler != null ? handler : statement.getConfiguration();
        // The whole statement is re-parsed so the new list and value receive positions and
        // messages.
        final ParseResult result =
                actualHandler.parseRange(new PartRange(statement, statement), new PartLocator<?>[0]);

        // An opening brace is handled like a semicolon: the statement is finished rather than
        // opened as a block.
        final char format =
                ParserConstants.OPEN_BRACE_CHAR == opening ? ParserConstants.SEMICOLON_CHAR
                        : opening;

        // A semicolon ends the statement: focus returns to the statement and isEnabled becomes
        // false. A newline also refocuses the statement but lets completion go on; any other
        // character leaves the focus on the new value.
        if (ParserConstants.SEMICOLON_CHAR == format) {
            setFocusPart(statement);
            setContinueCompletion(false);
        }

        if (ParserConstants.NEWLINE_CHAR == format) {
            setFocusPart(statement);
        }

        return result;
    }

    @Override
    public String resolveName(final String currentImageName, final CompletionEntry suggestion) {
        // The image name gains a list suffix, and null becomes the plain list name; every other
        // name passes through unchanged.
        if ("BLACK_DOT_EMPTY".equals(currentImageName)) {
            return "BLACK_DOT_EMPTY_LIST_PARAMETER";
        }

        if (currentImageName == null) {
            return "LIST_PARAMETER";
        }

        return currentImageName;
    }

}
