package com.ralletix.junos.core;

import com.ralletix.core.CommandLine;
import com.ralletix.core.ConfigurationItem;
import com.ralletix.core.ConfigurationNode;
import com.ralletix.core.ConfigurationProblem;
import com.ralletix.core.Problem;
import com.ralletix.core.ProblemPhase;
import com.ralletix.core.SequenceDiff;
import com.ralletix.core.Severity;
import com.ralletix.core.TextBuffer;
import com.ralletix.core.TreeCursor;
import com.ralletix.core.TreeDiffVisitor;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Visitor that turns the differences between an original and a candidate configuration tree into
 * an ordered list of router commands, collecting problems it cannot express as commands in the
 * issue list.
 */
public class ConfigDiffer implements TreeDiffVisitor<ConfigurationSection> {

    private static final Logger logger =
            LoggerFactory.getLogger(ConfigDiffer.class);

    private static final ParameterMatcher parameterMatcher =
            new ParameterMatcher();

    private final Configuration originalConfiguration;

    private final Configuration candidateConfiguration;

    private final TreeComparator<ConfigurationSection> differ;

    private List<com.ralletix.core.RouterCommand> commands;

    /**
     * Issues accumulate across calls to generateCommands and are never cleared here, so callers
     * see problems from every run.
     */
    private List<Problem> issues = new ArrayList<Problem>();

    public ConfigDiffer(Configuration originalConfiguration,
            Configuration candidateConfiguration) {
        if (originalConfiguration == null) {
            throw new NullPointerException(getClass().getSimpleName()
                    + ": missing originalConfiguration");
        }
        this.originalConfiguration = originalConfiguration;
        if (candidateConfiguration == null) {
            throw new NullPointerException(getClass().getSimpleName()
                    + ": missing candidateConfiguration");
        }
        this.candidateConfiguration = candidateConfiguration;
        // The comparator calls back into this visitor, so it must be created after both
        // configurations are assigned.
        differ = new TreeComparator<ConfigurationSection>(this);
        // Comment-only differences are handled by nodeMatched and emitAnnotateCommand, not by the
        // tree comparison itself.
        differ.setIgnoreComments(true);
    }

    /**
     * Synchronized because the command list is replaced per run and filled by the visitor
     * callbacks; two concurrent runs would interleave commands.
     */
    public synchronized com.ralletix.core.RouterCommand[] generateCommands() {
        commands = new ArrayList<com.ralletix.core.RouterCommand>();
        differ.diffTrees(originalConfiguration, candidateConfiguration);
        com.ralletix.core.RouterCommand[] commandArray =
                new com.ralletix.core.RouterCommand[commands.size()];
        return commands.toArray(commandArray);
    }

    public List<Problem> getIssues() {
        return issues;
    }

    /**
     * Called just before the visitor descends into a subtree that is
     * present in <code>left</code> but not in <code>right</code>
     * 
     * @param left
     *            cursor positioned just before the new subtree
     * @param leftStatement
     *            previous statement of left
     * @param right
     *            cursor at current position in right
     */
    @Override
    public void subtreeRemoved(TreeCursor<? extends ConfigurationSection> left,
            ConfigurationSection leftStatement,
            TreeCursor<? extends ConfigurationSection> right) {
        // Protected ancestors must be unprotected before the delete command is emitted, or the
        // delete would be refused.
        unprotectParents(left);
        // The delete path comes from the parent in right, since the removed subtree has no
        // position of its own there.
        emitDeleteCommand(left.getItem(), right.getParentCursor().getItem());
    }

    /**
     * Called just before the visitor descends into a subtree that is
     * present in <code>right</code> but not in <code>left</code>
     * 
     * @param left
     *            current position in left
     * @param right
     *            cursor positioned just before the new subtree
     * @param rightStatement
     *            previous statement of right
     */
    @Override
    public void subtreeAdded(TreeCursor<? extends ConfigurationSection> left,
            TreeCursor<? extends ConfigurationSection> right, ConfigurationSection rightStatement) {
        // Unprotect ancestors in left before emitting set commands for the new subtree under them.
        unprotectParents(left);
        diffStatements(right.getItem(), rightStatement);
    }

    /**
     * Called when a node is present in <code>right</code> but no node is
     * found with the same name in <code>left</code>
     * 
     * @param left
     *            current position in left
     * @param right
     *            position of the added node in right
     */
    @Override
    public void nodeAdded(TreeCursor<? extends ConfigurationSection> left,
            TreeCursor<? extends ConfigurationSection> right) {
    }

    /**
     * Called when a node is present in <code>left</code> and in
     * <code>right</code>
     * 
     * @param left
     *            cursor at current position in left
     * @param leftStatement
     *            previous statement of left (null indicates top)
     * @param right
     *            cursor at current position in right
     * @param rightStatement
     *            previous statement of right (null indicates top)
     */
    @Override
    public void nodeMatched(TreeCursor<? extends ConfigurationSection> left,
            ConfigurationSection leftStatement,
            TreeCursor<? extends ConfigurationSection> right,
            ConfigurationSection rightStatement) {

        // Allow ordered statements to be added

        try {
            // Ordered statements are placed here with an insert before their previous sibling of
            // the same schema; a mismatch on the left sibling's text also triggers the insert.
            ConfigurationSection statement =
                    right.getItem();
            SchemaNode schema = statement.getSchemaPart();

            if (schema.isOrdered()) {
                if (rightStatement != null
                        && schema.isSamePart(rightStatement.getSchemaPart())) {
                    if (leftStatement == null) {
                        emitInsertCommand(right.getItem(), rightStatement);
                    } else {
                        if (!leftStatement.toConfigurationText().equals(
                                rightStatement.toConfigurationText())) {
                            emitInsertCommand(right.getItem(), rightStatement);
                        }
                    }
                }
            }
        } catch (SchemaMismatchException e) {
            String message =
                    String.format("Unable to insert unknown statement: %s",
                            e.getLocalizedMessage());
            // Reported as a save-phase error rather than thrown, so the rest of the diff still
            // produces commands.
            issues.add(new ConfigurationProblem(Severity.ERROR,
                                ProblemPhase.SAVE, message, null, right.getItem()));
        }
    }

    /**
     * Called when a node is present in <code>left</code> and in
     * <code>right</code> but differs
     * 
     * @param left
     *            left edge of nodes in left
     * @param leftStatement
     *            previous statement of left
     * @param right
     *            left edge of nodes in right
     * @param rightStatement
     *            previous statement of right
     * @return true to descend into the children of the node
     */
    @Override
    public boolean nodeChanged(TreeCursor<? extends ConfigurationSection> left,
            ConfigurationSection leftStatement,
            TreeCursor<? extends ConfigurationSection> right,
            ConfigurationSection rightStatement) {
        // Unprotect parents first because every outcome below may delete, rename or re-set this
        // statement.
        unprotectParents(left);

        boolean set = false;
        boolean rename = false;
        boolean delete = false;
        boolean strict = false;
        boolean descend = false;

        ConfigurationSection leftSection = left.getItem();
        ConfigurationSection rightSection = right.getItem();

        SchemaNode schema = null;

        SchemaNode leftSchema;
        SchemaNode rightSchema;

        try {
            schema = rightSection.getSchemaPart();
        } catch (SchemaMismatchException e) {
            if (candidateConfiguration.isVerbose()) {
                logger.info(e.getLocalizedMessage());
            }
        }

        // Runs at most once: every path breaks or sets a flag, and the loop only serves as a block
        // that can be left early with the first decision that applies.
        while (!set && !rename && !delete && !strict && !descend) {

            int parameterMismatch =
                    firstMismatchIndex(leftSection.getParameters(),
                            rightSection.getParameters());

            // A negative index means all parameter labels match, so only activation and annotation
            // can differ.
            if (parameterMismatch < 0) {
                break;
            }

            // Default outcome is delete then set again; later branches clear or override this when
            // a finer command fits.
            strict = true;

            // Strict synchronization of name parts for schema-unknown
            // configuration

            if (schema == null) {
                // Without schema information no rename or reorder can be justified, so the strict
                // delete-and-set is kept.
                break;
            }

            // Left is a prefix of right, e.g. left has 2 parameters and right 3, giving index 2.
            if (parameterMismatch >= leftSection.getParameters().size()) {
                // If all parameters are missing from left, this is a definite
                // set

                if (leftSection.getChildSections().isEmpty()) {
                    set = true;
                } else {
                    // If left already has children configured, descend into
                    // them

                    descend = true;
                }

                break;
            }

            // Right is a prefix of left, so left carries extra parameters that must be deleted.
            if (parameterMismatch >= rightSection.getParameters().size()) {
                // If all parameters are missing from right, this is a definite
                // delete

                delete = true;

                break;
            }

            try {
                // Parameter #parameterMismatch exists in both left and right,
                // but does not match. Determine how to handle the mismatch

                Parameter leftParameter =
                        leftSection.getParameters().get(parameterMismatch);
                Parameter rightParameter =
                        rightSection.getParameters().get(parameterMismatch);

                if ((leftParameter.isNamedSection() ||
                     rightParameter.isNamedSection())) {
                    SchemaNode namedSchema =
                            (leftParameter.isNamedSection() ? leftParameter
                                    : rightParameter).getSchemaPart();

                    // Repeatable named sections whose content is a choice skip the sequence diff
                    // and fall through to the schema comparison below.
                    if (!(namedSchema.isRepeatable()
                        && ((SchemaNamedSection)namedSchema).getContentPart().isChoice())) {

                        // The two named section parameters differ: let a
                        // sequence diff of their name parts decide what to
                        // delete or insert

                        ParameterCallback callback =
                                new ParameterCallback(this, rightParameter.getPreviousSibling());
                        SequenceDiff difference = new SequenceDiff(leftParameter.getParameters(),
                                rightParameter.getParameters(), parameterMatcher,
                                callback);

                        // When the sequence diff emitted changes, the strict delete-and-set is
                        // dropped; without changes strict stays set.
                        if (difference.hasChanges()) {
                            difference.reportChanges();
                            strict = false;
                        }

                        break;
                    }
                }

                leftSchema = leftParameter.getSchemaPart();
                rightSchema = rightParameter.getSchemaPart();

                if (leftSchema == null || rightSchema == null) {
                    strict = true;

                    break;
                }

                // A set places the statement in schema order, so it is only used when right has no
                // children that a set alone would lose.
                if (rightSchema.canFollow(leftSchema)
                        && rightSection.getChildSections().isEmpty()) {

                    // The statement in right has no children configured: set
                    // it and bring it into order

                    set = true;

                    break;
                }

                if (rightSchema.isSamePart(leftSchema)) {

                    // Same kind of parameter: rename the statement

                    rename = true;
                    strict = false;

                    // Checks the parameters after the renamed one, e.g. mismatch at 1 compares the
                    // tails starting at index 2.
                    int afterMismatch =
                            firstMismatchIndex(com.ralletix.core.ListUtil.tail(
                                            leftSection.getParameters(), parameterMismatch + 1),
                                            com.ralletix.core.ListUtil.tail(
                                            rightSection.getParameters(), parameterMismatch + 1));

                    if (afterMismatch >= 0) {
                        // If right still has parameters past that second mismatch, a set follows
                        // the rename to add them.
                        if (rightSection.getParameters().size() > parameterMismatch + 1
                                + afterMismatch) {
                            set = true;
                        }
                    }
                    break;
                }
            } catch (SchemaMismatchException e) {
                // No schema information: synchronize strictly, no rename
                // allowed.

                logger.info(e.getLocalizedMessage());

                break;
            }
        }

        if (rename) {
            try {
                // Argument order is right then left; the rename command reads left as old name and
                // right as new.
                renameIndividualParameters(rightSection, leftSection);
            } catch (SchemaMismatchException e) {
                // Silently fall back to remove-and-insert

                strict = true;
            }
        }

        // Branch order matters: set wins over delete, and delete over strict.
        if (set) {
            // Bail out to execute ordered list

            emitSetCommand(rightSection);

            // Re-run the ordered placement for the statement just set, since the set appends
            // it at the end.
            nodeMatched(left, leftStatement, right, rightStatement);
        } else if (delete) {
            // Left has extra parameters, so the old statement is deleted.
            emitDeleteCommand(leftSection, rightSection.getParentSection());
        } else if (strict) {
            emitDeleteCommand(leftSection, rightSection.getParentSection());
            diffStatements(rightSection, rightStatement);
        }

        // Skipped when only a delete was emitted; activation and annotation of right
        // are otherwise brought in line.
        if (!delete) {
            if (leftSection.isInactive() != rightSection.isInactive()) {
                emitActivationCommand(rightSection);
            }

            if (differ.commentsDiffer(leftSection, rightSection)) {
                emitAnnotateCommand(rightSection);
            }
        }

        // Only the case where left has children and is a prefix of right descends; all other cases
        // are handled by the commands above.
        return descend;
    }

    /**
     * Called when leaving a sub-statement
     * 
     * @param left
     *            left edge of sub-statement in left
     * @param right
     *            right edge of sub-statement in right
     */
    @Override
    public void leaveStatement(TreeCursor<? extends ConfigurationSection> left,
            TreeCursor<? extends ConfigurationSection> right) {
        // Re-protect the statement after its children were handled, so protection does not block
        // the changes below it.
        protectStatement(left.getItem(), right.getItem());
    }

    /**
     * Called when a node identical to <code>right</code> exists in
     * <code>left</code>
     * 
     * @param left
     *            matching node in left
     * @param leftStatement
     *            previous statement of left
     * @param right
     *            matching node in right
     * @param rightStatement
     *            previous statement of right (null indicates top)
     */
    @Override
    public void nodeIdentical(TreeCursor<? extends ConfigurationSection> left,
            ConfigurationSection leftStatement,
            TreeCursor<? extends ConfigurationSection> right,
            ConfigurationSection rightStatement) {
        protectStatement(left.getItem(), right.getItem());
    }

    /**
     * Clears the protection markers of a top-level statement.
     * 
     * @param statement
     *            current top-level statement
     * @param previousTopLevelStatement
     *            previous top-level statement
     */
    public void clearProtectionMarkers(ConfigurationSection statement,
            ConfigurationSection previousTopLevelStatement) {
        // Markers are per-run properties on the tree; clearing them at each top-level statement
        // lets a later run emit unprotect commands again.
        statement.removeProperty("parent-unprotected");
        statement.removeProperty("children-unprotected");
        statement.removeProperty("unprotected");
    }

    // Private interface

    private void diffStatements(ConfigurationSection statement,
            ConfigurationSection preceedingSibling) {
        // Only leaves produce set commands; sections with children are expanded recursively, with
        // no sibling placement for the children.
        List<? extends ConfigurationNode> children = statement.getChildSections();

        if (!children.isEmpty()) {
            for (ConfigurationNode child : children) {
                diffStatements((ConfigurationSection) child, null);
            }
        } else {
            /*
             * When adding named section parameters, send each as a separate set
             * command.
             */

            List<Parameter> parameters = statement.getParameters();

            // Assumes a leaf always has at least one parameter; an empty list would throw here.
            Parameter lastParameter =
                    parameters.get(statement.getParameters().size() - 1);

            if (lastParameter.isNamedSection()) {
                for (Parameter parameter : lastParameter.getParameters()) {
                    emitSetCommand(parameter);
                }
            } else {
                emitSetCommand(statement);
            }
        }

        try {
            // Identity comparison of schema parts decides whether both siblings come from the same
            // schema node.
            if (preceedingSibling != null
                    && statement.getSchemaPart() == preceedingSibling.getSchemaPart()
                    && statement.getSchemaPart().isOrdered()) {
                emitInsertCommand(statement, preceedingSibling);
            }
        } catch (SchemaMismatchException e) {
            if (preceedingSibling != null
                    && preceedingSibling.getConfiguration().isVerbose()
                    || statement.getConfiguration().getSchema() != null) {
                logger.info(com.ralletix.core.ExceptionUtil.describe(e));
            }

            // Without schema, siblings are treated as the same kind when their first parameter
            // values are equal.
            if (preceedingSibling != null
                    && statement.getStartParameter().getValue()
                            .equals(preceedingSibling.getStartParameter().getValue())) {
                emitInsertCommand(statement, preceedingSibling);
            }
        }

        if (statement.isInactive()) {
            emitActivationCommand(statement);
        }

        if (statement.isFinal()) {

            ConfigurationStatement configurationStatement =
                    (ConfigurationStatement)statement;

            if (configurationStatement.hasAnnotation()) {
                emitAnnotateCommand(configurationStatement);
            }
        }

        // Protect the new statement if necessary

        protectStatement(null, statement);
    }

    private void emitSetCommand(JunosConfigurationPart statement) {
        CommandLine<ConfigurationItem> command = new CommandLine<ConfigurationItem>();
        command.addWord("set");

        // A read-only named parameter is sent as a separate password command that carries the
        // label of the item after it.
        Parameter parameter = findNamedParameter(statement);

        if (parameter == null) {
            statement.appendPath(command);
            commands.add(wrapCommand(command));
        } else {
            // Pass the label of the item following the parameter separately

            parameter.appendPath(command);

            ConfigurationItem following = parameter.getNextItem();

            // Stays empty when the following item is not a parameter.
            String password = "";

            if (following.isParameter()) {
                password = following.getLabel();
            }

            commands.add(new PasswordCommand(command, password));
        }
    }

    boolean emitInsertCommand(JunosConfigurationPart statement,
            JunosConfigurationPart preceedingSibling) {
        // The returned flag is true when the insert path did not end on the statement's last
        // parameter, and also when no sibling is given.
        boolean inactive = true;

        if (preceedingSibling != null) {
            CommandLine<ConfigurationItem> command = new CommandLine<ConfigurationItem>();
            String action = "insert";
            command.addWord(action);

            if (statement.isSection()) {
                ConfigurationSection statementSection =
                        (ConfigurationSection)statement;

                writeActivationCommand(command, statementSection, null, action);

                // True when activation writing did not end on the last parameter, including when
                // writing failed.
                inactive =
                        (statementSection.getEndParameter() != command
                                .getLastItem());
            } else {
                statement.appendPath(command);
                inactive = false;
            }

            command.addWord("before");

            try {
                preceedingSibling.appendConfigurationLines(command);
                commands.add(wrapCommand(command));
            } catch (SchemaMismatchException e) {
                String message =
                        String.format("Unable to insert before"
                                + " unknown statement: %s",
                                e.getLocalizedMessage());
                issues.add(new ConfigurationProblem(Severity.ERROR,
                                    ProblemPhase.SAVE, message, null,
                                    preceedingSibling));
            }
        } else {
            // With no sibling to anchor an insert, a plain set is emitted instead.
            emitSetCommand(statement);
        }

        return inactive;
    }

    void emitDeleteCommand(JunosConfigurationPart statement,
            JunosConfigurationPart parent) {
        if (statement.isSection()) {
            // Protected children must be unprotected first, or deleting the section would be
            // refused.
            unprotectChildren((ConfigurationSection)statement);
        }

        CommandLine<ConfigurationItem> command = new CommandLine<ConfigurationItem>();
        command.addWord("delete");
        parent.appendPath(command);

        try {
            TextBuffer statementText = new TextBuffer();
            statement.appendName(statementText);
            command.addToken(statementText.toString(), parent);
            commands.add(wrapCommand(command));
        } catch (SchemaMismatchException e) {
            String message =
                    String.format("Unable to delete unknown statement: %s",
                            e.getLocalizedMessage());
            issues.add(new ConfigurationProblem(Severity.ERROR,
                                ProblemPhase.SAVE, message, null, statement));
        }
    }

    private void renameIndividualParameters(ConfigurationSection right,
            ConfigurationSection left) throws SchemaMismatchException {
        // Children are unprotected before the rename so that protection on them does not block it.
        unprotectChildren(left);

        CommandLine<ConfigurationItem> command = new CommandLine<ConfigurationItem>();
        command.addWord("rename");
        right.getParentSection().appendPath(command);
        left.appendConfigurationLines(command);
        command.addWord("to");
        right.appendConfigurationLines(command);
        commands.add(wrapCommand(command));
    }

    private void emitActivationCommand(ConfigurationSection statement) {
        CommandLine<ConfigurationItem> command = new CommandLine<ConfigurationItem>();
        String action = statement.isInactive() ? "deactivate" : "activate";
        command.addWord(action);

        // Nothing is emitted when the statement could not be written; an issue is recorded
        // instead.
        if (writeActivationCommand(command, statement, null, action)) {
            commands.add(wrapCommand(command));
        }
    }

    private boolean writeActivationCommand(CommandLine<ConfigurationItem> command,
            ConfigurationSection statement, ConfigurationItem parent, String action) {
        // Only final statements can take activation-style commands; any other section is a
        // programming error and throws.
        if (statement.isFinal()) {
            try {
                ((ConfigurationStatement)statement).applyTo(command, parent);

                return true;
            } catch (SchemaMismatchException e) {
                logger.info(e.getLocalizedMessage());

                Parameter highlighted = null;

                // The second parameter is highlighted when present, otherwise the first, to point
                // at the unknown part.
                if (statement.getParameters().size() > 1) {
                    highlighted = statement.getParameters().get(1);
                } else {
                    highlighted = statement.getStartParameter();
                }

                String message =
                        String.format("Unable to %s unknown statement: %s",
                                action, e.getLocalizedMessage());
                issues.add(new ConfigurationProblem(Severity.ERROR,
                                    ProblemPhase.SAVE,
                                    message, "com.ralletix.junos.ui.activate_deactivate_unknown",
                                    highlighted));
            }
        } else {
            throw new IllegalStateException(String.format(
                    "Attempt to %s statement at %s - not a ConfigurationStatement", action,
                    statement.getLocation()));
        }

        return false;
    }

    private void emitAnnotateCommand(ConfigurationSection statement) {
        ConfigurationContainer parent = statement.getParentSection();
        CommandLine<ConfigurationItem> editCommand = null;
        CommandLine<ConfigurationItem> doneCommand = null;

        // Annotate works relative to the edit level, so non-root parents are entered with edit and
        // left with top.
        if (parent != null && !parent.isRoot()) {
            editCommand = new CommandLine<ConfigurationItem>();
            editCommand.addWord("edit");
            parent.appendPath(editCommand);
            doneCommand = new CommandLine<ConfigurationItem>();
            doneCommand.addWord("top");
        }

        CommandLine<ConfigurationItem> annotateCommand = new CommandLine<ConfigurationItem>();
        String action = "annotate";
        annotateCommand.addWord(action);

        if (writeActivationCommand(annotateCommand, statement, parent, action)) {

            ConfigurationStatement annotatedStatement =
                    (ConfigurationStatement)statement;

            Annotation annotation = null;
            // Without an annotation an empty quoted string is written, which clears the comment.
            String annotationText = "\"\"";

            if (annotatedStatement.hasAnnotation()) {
                annotation = annotatedStatement.getAnnotation();
                annotationText = com.ralletix.core.StringUtil.quote(annotation.getString());
            }

            annotateCommand.addToken(annotationText, annotation);

            // Edit, annotate and top are added together and only when the annotate line could be
            // written.
            if (editCommand != null) {
                commands.add(wrapCommand(editCommand));
            }

            commands.add(wrapCommand(annotateCommand));

            if (doneCommand != null) {
                commands.add(wrapCommand(doneCommand));
            }
        }
    }

    /**
     * Emits unprotect commands for all statements that are protected and are
     * parents of deleted or changed statements. This makes it possible to
     * modify or delete those statements.
     * 
     * @param left
     *            cursor positioned on the statement that is about to be deleted
     *            or changed.
     */
    private void unprotectParents(TreeCursor<? extends ConfigurationSection> left) {
        ConfigurationSection section;
        Object unprotected;

        // The marker stops the walk once an ancestor chain was handled, so each protected parent
        // is unprotected only once per run.
        if ((section = left.getItem()) != null
                && (unprotected = section.getProperty("parent-unprotected", true)) != null) {
            return;
        }

        // Parents are visited before this section, so unprotect commands are emitted outermost
        // first.
        if (left.hasNext()) {
            unprotectParents(left.getParentCursor());
        }

        if (section != null) {
            if (section.isProtectSet()) {
                // Unprotect protected statements that are being deleted
                unprotectStatement(section);
            }
            section.setProperty("parent-unprotected", true);
        }
    }

    /**
     * Emits unprotect commands for all statements inside 'statement' that are
     * protected. This makes it possible to modify or delete those statements.
     * 
     * @param statement
     *            statement whose children are about to be deleted or changed.
     */
    private void unprotectChildren(ConfigurationSection statement) {
        Boolean unprotected;

        // The marker is set before recursing, so repeated deletes in one run emit no duplicate
        // unprotect commands.
        if ((unprotected =
                (Boolean)statement.getProperty("children-unprotected", true)) != null) {
            return;
        }

        statement.setProperty("children-unprotected", true);

        for (ConfigurationSection child : statement.getChildSections()) {
            if (child.isProtectSet()) {
                unprotectStatement(child);
            }

            unprotectChildren(child);
        }
    }

    private void unprotectStatement(ConfigurationSection statement) {
        Object unprotected;

        // The unprotected marker keeps each statement from being unprotected twice and tells
        // protectStatement to protect it again.
        if ((unprotected = statement.getProperty("unprotected", true)) == null) {
            emitProtectionChange(statement, "unprotect");
            statement.setProperty("unprotected", "unprotected");
        }
    }

    private void protectStatement(ConfigurationSection left,
            ConfigurationSection right) {
        if (right != null && right.isProtectSet()) {
            boolean before = false;

            if (left != null) {
                before = left.getProperty("unprotected", true) != null;
            }

            // Try to avoid re-protecting a statement if it is already in a
            // protected state. We only want to protect a statement if it was
            // previously unprotected or is new.

            if (left == null || before
                    || !left.isProtectSet() && right.isProtectSet()) {
                emitProtectionChange(right, "protect");
            }
        }
    }

    private void emitProtectionChange(ConfigurationSection statement, String action) {
        try {
            CommandLine<ConfigurationItem> command = new CommandLine<ConfigurationItem>();
            command.addWord(action);
            statement.getParentSection().appendPath(command);
            statement.appendConfigurationLines(command);
            commands.add(wrapCommand(command));
        } catch (SchemaMismatchException e) {
            String message =
                    String.format("Unable to %s unknown statement: %s", action,
                            e.getLocalizedMessage());
            issues.add(new ConfigurationProblem(Severity.ERROR,
                                ProblemPhase.SAVE,
                                message, "com.ralletix.junos.ui.activate_deactivate_unknown",
                                statement));
        }
    }

    /**
     * Returns the first index whose labels differ, the shorter length when one list is a prefix of
     * the other, or -1 when both are equal, e.g. [a,b] and [a,b,c] give 2.
     */
    private static int firstMismatchIndex(List<Parameter> left,
            List<Parameter> right) {
        int i = 0;

        while (i < left.size() && i < right.size()) {
            if (!left.get(i).isSameLabel(right.get(i))) {
                return i;
            }
            i++;
        }

        if (i == left.size() && i == right.size()) {
            return -1;
        }

        return i;
    }

    private static Parameter findNamedParameter(
            JunosConfigurationPart statement) {
        if (statement.isSection()) {
            try {
                // The first parameter whose schema is read-only wins; a schema mismatch yields
                // null and a plain set.
                for (Parameter parameter : ((ConfigurationSection)statement)
                        .getParameters()) {
                    if (parameter.getSchemaPart().isReadOnly()) {
                        return parameter;
                    }
                }
            } catch (SchemaMismatchException e) {
                // Return null
            }
        }
        return null;
    }

    private static com.ralletix.core.RouterCommand wrapCommand(
             CommandLine<ConfigurationItem> command) {
        return new ShowCommand(command);
    }

    @Override
    public void topLevelStatement(ConfigurationItem left, ConfigurationItem right) {
        clearProtectionMarkers((ConfigurationSection) left,
                (ConfigurationSection) right);
    }

}
