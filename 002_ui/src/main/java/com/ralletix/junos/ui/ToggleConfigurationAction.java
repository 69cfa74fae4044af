package com.ralletix.junos.ui;

import com.ralletix.core.LogLevel;
import com.ralletix.core.StatusSeverity;
import com.ralletix.core.TextUtil;
import com.ralletix.junos.core.JunosVersion;
import com.ralletix.ui.AbstractConfigurationEditor;
import com.ralletix.ui.ConfigurationAction;
import com.ralletix.ui.ConfigurationTextAction;

import java.util.ResourceBundle;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements a {@link ConfigurationTextAction} that toggles a JUNOS
 * option, such as {@link com.ralletix.junos.core.JunosSyntax#INACTIVE},
 * on the selected configuration.
 *
 * @see ConfigurationTextAction
 * @see ConfigurationEditor
 */
public class ToggleConfigurationAction extends ConfigurationTextAction implements ConfigurationAction {

    /** The toggle action identifiers. */
    private static String toggleInactiveId = "com.ralletix.junos.ui.configuration.editor.toggle-inactive";
    private static String toggleProtectId = "com.ralletix.junos.ui.configuration.editor.toggle-protect";

    /** Used to record exceptions thrown. */
    private static final Logger logger = LoggerFactory.getLogger(ToggleConfigurationAction.class);

    /** The required option name. */
    private final String option;

    /**
     * Initializes a new instance of {@link ToggleConfigurationAction}.
     *
     * @param bundle
     *            the ResourceBundle to use.
     * @param prefix
     *            the prefix to use.
     * @param editor
     *            the editor the action belongs to.
     * @param option
     *            the option to toggle; must be non-null.
     * @throws NullPointerException if {@code option} is {@code null}.
     */
    protected ToggleConfigurationAction (final ResourceBundle bundle,
        final String prefix, final AbstractConfigurationEditor editor, final String option) {

        super(bundle, prefix, editor);

        // The null check comes after the super call, so the superclass constructor runs even when
        // the option is missing.
        if (option == null) {

            throw new NullPointerException(this.getClass().getSimpleName() + ": missing option");
        }

        this.option = option;

        // The initial enablement is computed only after the option is assigned, because
        // checkEnabled reads it.
        update();
    }

    /**
     * Return the option to toggle.
     *
     * @return the option to toggle.
     */
    private String getOption () {

        return (option);
    }

    /**
     * Toggles the option in the given range of a {@link ConfigurationDocument}
     * and returns the resulting selection. Documents of other types are
     * ignored.
     *
     * @return the resulting selection, or {@code null} if the document is
     *     not a {@code ConfigurationDocument} or toggling failed.
     */
    protected ITextSelection changeStatements (final IDocument c, final int offset, final int length) {

        if (c instanceof ConfigurationDocument) {

            final ConfigurationDocument document;
            document = (ConfigurationDocument) c;

            try {

                // Every option, including protect, is passed to toggleInactive.
                return document.toggleInactive(getOption(), offset, length);

            } catch (final Exception e) {

                // Failures are logged and shown in the status line; the caller sees only a null
                // selection.
                JunosUi.log(logger, LogLevel.ERROR, e);

                showStatus(StatusSeverity.ERROR, e.getLocalizedMessage());
            }
        }

        return null;
    }

    /**
     * Synchronize the action with the current selection.
     */
    @Override
    public void update () {

        super.update();
    }

    /**
     * Returns the enablement status of the action. In addition to the
     * inherited checks, the JUNOS version of the edit input must support
     * the option.
     *
     * {@inheritDoc}
     */
    @Override
    protected boolean checkEnabled () {

        if (super.checkEnabled()) {

            String version;
            version = getConfigurationEditor().getEditInput().getVersion();
            // An empty or missing version is checked as "1.0", so options gated on later versions
            // stay disabled.
            if (TextUtil.isEmpty(version)) {

                // Without a known version, assume 1.0.

                version = "1.0";
            }

            final JunosVersion checker;
            checker = new JunosVersion(version);

            return (checker.supportsOption(getOption()));
        }

        return false;
    }
}
