package com.ralletix.core;

/**
 * An exception raised when an XML or XPath facility cannot be set up or an expression is not valid.
 */
public class XmlException extends RalletixException {

    private static final long serialVersionUID = 1L;

    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public XmlException(XmlErrorCode code, Throwable cause, Object... params) {
        // A call whose second argument is a Throwable resolves here, so it becomes the cause and
        // not a message param.
        super(code, cause, params);
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public XmlException(XmlErrorCode code, Object... params) {
        super(code, params);
    }
}
