/*
 * Turns an array of Snippet objects into bytes for the SWT clipboard under one registered type
 * name, and reads them back. The layout is the snippet count, then for each snippet its statement
 * count, each statement, and its text. Every string is a 4-byte length followed by its UTF-8
 * bytes. javaToNative and nativeToJava must read and write these fields in the same order. Callers
 * share a single instance obtained from getInstance.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.Snippet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Carries configuration snippets, each statement with the path it sits under, on the clipboard
 * from one Junos configuration editor to another.
 */
public final class SnippetTransfer extends ByteArrayTransfer
{
    private static final String TYPE_NAME = "com.ralletix.junos.ui.snippets";
    /**
     * The platform id for the type name is registered once, when the class loads.
     */
    private static final int TYPE_ID = registerType(TYPE_NAME);
    private static final SnippetTransfer INSTANCE = new SnippetTransfer();

    /**
     * Kept private so that every caller uses the shared instance.
     */
    private SnippetTransfer()
    {
    }

    public static SnippetTransfer getInstance()
    {
        return INSTANCE;
    }

    @Override
    protected int[] getTypeIds()
    {
        return new int[] { TYPE_ID };
    }

    @Override
    protected String[] getTypeNames()
    {
        return new String[] { TYPE_NAME };
    }

    /** The snippets are written as their number, then each one's statements of its path and text. */
    @Override
    protected void javaToNative(Object object, TransferData transferData)
    {
        // The object must be a Snippet array; the cast fails on any other type.
        final Snippet[] snippets = (Snippet[]) object;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes))
        {
            // For example, one snippet with the statements "system" and "services" and the text
            // "ssh;" takes 4 + 4 + (4+6) + (4+8) + (4+4) = 38 bytes.
            out.writeInt(snippets.length);
            for (Snippet snippet : snippets)
            {
                final String[] statements = snippet.getStatements();
                out.writeInt(statements.length);
                for (String statement : statements)
                {
                    writeText(out, statement);
                }
                // The text follows the statements, which is the order in which nativeToJava reads
                // them.
                writeText(out, snippet.getText());
            }
        }
        catch (IOException ex)
        {
            // javaToNative cannot throw a checked exception, so the IOException is wrapped in an
            // unchecked one.
            throw new IllegalStateException("Failed to write snippets", ex);
        }
        super.javaToNative(bytes.toByteArray(), transferData);
    }

    @Override
    protected Object nativeToJava(TransferData transferData)
    {
        final byte[] bytes = (byte[]) super.nativeToJava(transferData);
        // Null means the clipboard holds no data of this type.
        if (bytes == null)
        {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes)))
        {
            final Snippet[] snippets = new Snippet[in.readInt()];
            for (int i = 0; i < snippets.length; i++)
            {
                final String[] statements = new String[in.readInt()];
                for (int j = 0; j < statements.length; j++)
                {
                    statements[j] = readText(in);
                }
                snippets[i] = new Snippet(statements, readText(in));
            }
            return snippets;
        }
        catch (IOException ex)
        {
            // Data that ends too early comes back as null, the same result as no data at all.
            return null;
        }
    }

    private static void writeText(DataOutputStream out, String text) throws IOException
    {
        // The UTF-8 byte length is written, not the character count, so a character outside ASCII
        // counts as more than one byte.
        final byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readText(DataInputStream in) throws IOException
    {
        final byte[] bytes = new byte[in.readInt()];
        // readFully throws EOFException when fewer bytes remain than the stored length says.
        in.readFully(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }
}
