/*
 * Collects a file name and the router's host, port, user name and password on one page, writes
 * them as a properties file with the router extension, and opens the new file in an editor. The
 * workbench calls init, then addPages, then performFinish: the page is built from the stored
 * selection, and finishing reads that page. The page's validation chains the file checks of its
 * base with host and port checks. The properties are built from the fields only when the file is
 * created.
 */
package com.ralletix.ui;

import com.ralletix.core.LogLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

/**
 * Defines a router: a {@code .router} file in a workspace folder with the router's host, port,
 * user name and password. The file keeps the password as plain text, as the router's other
 * properties.
 */
public class NewRouterWizard extends Wizard implements INewWizard {

    private IWorkbench workbench;
    private IStructuredSelection selection;
    private RouterPage page;

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
        this.selection = selection;
        setWindowTitle("New Router");
    }

    @Override
    public void addPages() {
        page = new RouterPage(selection);
        addPage(page);
    }

    @Override
    public boolean performFinish() {
        // A null file means the file could not be created; returning false keeps the wizard open.
        final IFile file = page.createNewFile();
        if (file == null) {
            return false;
        }
        // With no active window the file is still created but not opened, and finishing still
        // succeeds.
        if (workbench.getActiveWorkbenchWindow() != null) {
            try {
                IDE.openEditor(workbench.getActiveWorkbenchWindow().getActivePage(), file, true);
            } catch (PartInitException e) {
                // The router is defined; only showing its file failed.
                RalletixUi.log(org.slf4j.LoggerFactory.getLogger(NewRouterWizard.class), LogLevel.WARN,
                    String.format("Failed to open %s", file.getFullPath()), e);
            }
        }
        return true;
    }

    /** The page that names the router file and takes the router's connection settings. */
    private static final class RouterPage extends WizardNewFileCreationPage {

        private Text host;
        private Text port;
        private Text userName;
        private Text password;

        RouterPage(IStructuredSelection selection) {
            super("router", selection);
            setTitle("Router");
            setDescription("Define a router by its address and login");
            // Makes the base page give the file name the router extension.
            setFileExtension(ProjectModelLocator.ROUTER_EXTENSION);
        }

        @Override
        public void createControl(Composite parent) {
            super.createControl(parent);
            // getControl is only set once super.createControl has run, so the fields must be added
            // after it, below the file controls.
            final Composite fields = new Composite((Composite) getControl(), SWT.NONE);
            fields.setLayout(new GridLayout(2, false));
            fields.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            host = field(fields, "Host:", SWT.BORDER);
            port = field(fields, "Port:", SWT.BORDER);
            // Prefilled, so that only the host has to be entered before the page can complete.
            port.setText("23");
            userName = field(fields, "User name:", SWT.BORDER);
            password = field(fields, "Password:", SWT.BORDER | SWT.PASSWORD);
            // Only host and port are checked; edits to the user name or password do not
            // re-validate the page, since neither field is required.
            host.addModifyListener(e -> setPageComplete(validatePage()));
            port.addModifyListener(e -> setPageComplete(validatePage()));
            setPageComplete(validatePage());
        }

        private static Text field(Composite parent, String label, int style) {
            new Label(parent, SWT.NONE).setText(label);
            final Text text = new Text(parent, style);
            text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            return text;
        }

        @Override
        protected boolean validatePage() {
            if (!super.validatePage()) {
                return false;
            }
            // The base page can validate while its own controls are being built, before these
            // fields exist; then only its file checks decide.
            if (host == null) {
                return true;
            }
            if (host.getText().isBlank()) {
                setErrorMessage("Enter the host of the router");
                return false;
            }
            try {
                // Surrounding spaces are ignored, so " 830 " passes. "0" and "70000" are rethrown
                // as NumberFormatException so that out-of-range and non-numeric input share one
                // message.
                final int value = Integer.parseInt(port.getText().trim());
                if (value < 1 || value > 65535) {
                    throw new NumberFormatException(port.getText());
                }
            } catch (NumberFormatException e) {
                setErrorMessage("The port must be a number from 1 to 65535");
                return false;
            }
            // Clears any message an earlier failed check left.
            setErrorMessage(null);
            return true;
        }

        @Override
        protected InputStream getInitialContents() {
            final Properties properties = new Properties();
            // Host, port and user name are trimmed, while the password is stored exactly as typed.
            properties.setProperty("host", host.getText().trim());
            properties.setProperty("port", port.getText().trim());
            properties.setProperty("userName", userName.getText().trim());
            properties.setProperty("password", password.getText());
            properties.setProperty(RouterHandle.VENDOR_PROPERTY, "junos");
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Writes into a memory buffer; the checked IOException cannot leave this method,
                // so it is rethrown unchecked.
                properties.store(out, "Router");
            } catch (IOException e) {
                throw new IllegalStateException("Failed to write the router's properties", e);
            }
            return new ByteArrayInputStream(out.toByteArray());
        }
    }
}
