package com.ralletix.junos.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletix.core.DocumentContent;
import com.ralletix.core.DocumentFile;
import com.ralletix.junos.core.ConfigDocument;
import com.ralletix.junos.core.Configuration;
import com.ralletix.junos.core.ConfigurationSection;
import com.ralletix.junos.core.Parameter;
import com.ralletix.ui.HoverInfo;
import com.ralletix.ui.ParsingDocument;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The problems of a configuration document's parse are shown as annotations that follow the
 * text as it is edited, and in the hover over their statement.
 */
class ConfigurationDocumentTest {

    /** The plug-in with preferences of its own, which the hover reads, as if it had started. */
    @BeforeAll
    static void startPlugin() throws Exception {
        final PreferenceStore preferences = new PreferenceStore();
        // The plug-in's static instance is replaced by reflection with one whose preferences live
        // in memory, so the hover finds a plug-in without a running workbench.
        pluginInstance().set(null, new JunosUi() {
            @Override
            public IPreferenceStore getPreferenceStore() {
                return preferences;
            }
        });
    }

    @AfterAll
    static void stopPlugin() throws Exception {
        // Cleared so that later test classes in the same JVM do not see this plug-in.
        pluginInstance().set(null, null);
    }

    private static Field pluginInstance() throws Exception {
        final Field instance = JunosUi.class.getDeclaredField("instance");
        // The field is private, so it must be made accessible before the test sets it.
        instance.setAccessible(true);
        return instance;
    }

    /**
     * A statement inside a block with a stray second semicolon; a line without any semicolon is
     * a statement the grammar takes, ended by its line.
     */
    private static final String BROKEN = "alpha {\n    beta gamma;;\n}\n";

    @Test
    void syntaxErrorIsAnnotatedAtItsPlaceUntilTheTextIsFixed() throws Exception {
        final ConfigurationDocument document =
            new ConfigurationDocument(null, "test", null, new ParsedHolder(BROKEN), null, true, null);

        final List<Position> errors = errorPositions(document);
        assertEquals(1, errors.size());
        // The error lies between the statement and the brace that closes its block.
        final int offset = errors.get(0).getOffset();
        assertTrue(offset >= BROKEN.indexOf("beta") && offset <= BROKEN.indexOf('}'),
            "error annotation at " + offset);

        // Removing one semicolon of ";;" leaves a valid statement, and the annotation goes with
        // the new parse.
        document.replace(BROKEN.indexOf(";;"), 1, "");

        assertTrue(errorPositions(document).isEmpty());
    }

    /**
     * A statement typed a character at a time into a block, beside a statement with a trailing
     * comment, joins the block with its words; deleting its text again takes it out.
     */
    @Test
    void statementTypedIntoABlockJoinsTheModelAndLeavesWithItsText() throws Exception {
        final String text = "system {\n    host-name r1;\n    root-authentication {\n"
            + "        encrypted-password \"x\"; ## SECRET-DATA\n    }\n    services {\n        ssh;\n    }\n    syslog {\n        file messages;\n    }\n}\n";
        final ConfigurationDocument document =
            new ConfigurationDocument(null, "test", null, new ParsedHolder(text), null, true, null);
        // Just after "host-name r1;". Each character goes in after all those typed before it.
        final int at = text.indexOf("r1;") + 3;
        final String typed = "\n    services;";
        // One character per replace, so the document passes through partial texts such as "\n
        // serv". The final model must still hold services once, in its place.
        for (int i = 0; i < typed.length(); i++) {
            document.replace(at + i, 0, typed.substring(i, i + 1));
        }
        // The typed services comes second, before the existing services block, so two entries read
        // "services".
        assertEquals("[host-name r1, services, root-authentication, services, syslog]", statements(document));

        // Removes exactly the typed text in one replace.
        document.replace(at, typed.length(), "");
        assertEquals("[host-name r1, root-authentication, services, syslog]", statements(document));
    }

    /**
     * The hover over a statement with a syntax error shows the parser's message and the blocks
     * the statement stands in; over a clean statement it shows no message.
     */
    @Test
    void hoverShowsTheMessageAndThePathOfTheStatement() throws Exception {
        final String text = "alpha {\n    delta {\n        beta gamma;;\n    }\n}\nsystem {\n    host-name r1;\n}\n";
        final Shell shell = new Shell(Display.getDefault());
        try {
            final SourceViewer viewer = new SourceViewer(shell, null, SWT.NONE);
            viewer.setDocument(new ConfigurationDocument(null, "test", null, new ParsedHolder(text), null, true, null));
            final ConfigurationSourceViewerConfiguration configuration = new ConfigurationSourceViewerConfiguration(null);

            // Path links are numbered from 0: the document name "test" first, then each enclosing
            // block from the outermost in. The message line comes first, before the path.
            assertEquals("[beta gamma\nMessage: Unexpected text: ';', "
                + "<a href=\"0\">test</a> <a href=\"1\">alpha</a> <a href=\"2\">delta</a>]",
                hoverTexts(configuration, viewer, text.indexOf("beta")));
            // A clean statement gets no Message line, only its words and its path.
            assertEquals("[host-name r1, <a href=\"0\">test</a> <a href=\"1\">system</a>]",
                hoverTexts(configuration, viewer, text.indexOf("host-name")));
            // Past the last statement there is no node, and the hover shows none.
            assertEquals("[]", hoverTexts(configuration, viewer, new HoverInfo(viewer, new Region(text.length(), 0))));
        } finally {
            shell.dispose();
        }
    }

    /** The texts and links that the editor's information control shows for the hover at the offset. */
    private static String hoverTexts(ConfigurationSourceViewerConfiguration configuration, SourceViewer viewer, int offset) {
        // The hover region is one character long, at the offset.
        return hoverTexts(configuration, viewer, ((ITextHoverExtension2) configuration.getTextHover(viewer,
            IDocument.DEFAULT_CONTENT_TYPE)).getHoverInfo2(viewer, new Region(offset, 1)));
    }

    private static String hoverTexts(ConfigurationSourceViewerConfiguration configuration, SourceViewer viewer, Object info) {
        final Shell shell = viewer.getControl().getShell();
        // The control's texts are found below among the child shells of the viewer's shell.
        final IInformationControl control = configuration.getInformationControlCreator(viewer).createInformationControl(shell);
        ((IInformationControlExtension2) control).setInput(info);
        final List<String> texts = new ArrayList<String>();
        for (Shell hover : shell.getShells()) {
            collectTexts(hover, texts);
        }
        // Disposed so that its shell is gone before the next call collects. Otherwise that call
        // would gather this control's texts as well.
        control.dispose();
        return texts.toString();
    }

    private static void collectTexts(Control control, List<String> texts) {
        // StyledText is itself a Composite, so it must be tested before Composite, or its children
        // would be searched instead of its text being taken.
        if (control instanceof StyledText) {
            texts.add(((StyledText) control).getText());
        } else if (control instanceof Link) {
            texts.add(((Link) control).getText());
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collectTexts(child, texts);
            }
        }
    }

    private static String statements(ConfigurationDocument document) {
        final List<String> statements = new ArrayList<String>();
        // The first top-level section, which is system in the texts used here.
        final ConfigurationSection system = document.getParsedConfiguration().getChildSections().get(0);
        for (ConfigurationSection statement : system.getChildSections()) {
            final StringBuilder words = new StringBuilder();
            for (Parameter parameter : statement.getParameters()) {
                // Words joined by single spaces: "host-name" and "r1" give "host-name r1".
                words.append(words.length() == 0 ? "" : " ").append(parameter.getValue());
            }
            statements.add(words.toString());
        }
        return statements.toString();
    }

    private static List<Position> errorPositions(ConfigurationDocument document) {
        final IAnnotationModel model = document.getAnnotationModel();
        final List<Position> positions = new ArrayList<Position>();
        for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
            final Annotation annotation = it.next();
            // Annotations of other types in the model are ignored.
            if (ParsingDocument.ERROR_ANNOTATION_TYPE.equals(annotation.getType())) {
                positions.add(model.getPosition(annotation));
            }
        }
        return positions;
    }

    /**
     * Holds a configuration text together with its parse, as a holder does once it has read a
     * configuration, so the document takes both over.
     */
    static final class ParsedHolder extends ConfigDocument {

        private DocumentContent content;
        private final Configuration parsed;

        ParsedHolder(String text) {
            // The text goes to the superclass. The content and the parse are made here, so the
            // document receives both without reading a file.
            super(text, null, null);
            this.content = new DocumentContent() {
                @Override
                public String getContentId() {
                    return "test";
                }

                @Override
                public DocumentFile getResource() {
                    return null;
                }

                public String getText() {
                    return text;
                }
            };
            // Parsed once; getEditor always returns this same parse.
            this.parsed = Configuration.createConfiguration(text, "test", null, "test", "test");
        }

        @Override
        public DocumentContent getContent() {
            return content;
        }

        @Override
        public void setContent(DocumentContent content) {
            this.content = content;
        }

        @Override
        public Configuration getEditor() {
            return parsed;
        }
    }
}
