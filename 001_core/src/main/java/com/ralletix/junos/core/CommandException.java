package com.ralletix.junos.core;

import com.ralletix.core.DeviceDescription;
import com.ralletix.core.DeviceException;
import com.ralletix.core.ExceptionText;

/**
 * CommandException indicates a failed Junos command execution.
 */
public class CommandException
    extends DeviceException
{
/**
 * Constructor.
 *
 * @param   id              the message ID, includes its message format
 * @param   device          the device generating the exception
 * @param   command         the Junos command
 * @param   cause           a Throwable or Exception associated with the error
 */
public CommandException(
    ResponseError   id,
    DeviceDescription    device,
    String                              command,
    Throwable                           cause)
{
    // Arguments fill the message as device name, command and cause text; a null device shows as
    // "<unknown>".
    super(
            device,
            id,
            cause,
            new Object[]
            {
            	device !=  null? device.getName() : "<unknown>",
                command,
                ExceptionText.describe(cause)
            });
    
    // Checked after super, so the cause must be non-null even though super already received it.
    if (cause == null)
        throw new NullPointerException(getClass().getSimpleName() + ": missing cause");
    
    // With no separate response, the cause's description serves as the error response.
    errorResponse = ExceptionText.describe(cause);
}

/**
 * Constructor.
 *
 * @param   id              the message ID, includes its message format
 * @param   device          the device generating the exception
 * @param   command         the Junos command
 * @param   errorResponse   the error response from executing the command
 * @param   cause           a Throwable or Exception associated with the error
 */
public CommandException(
    ResponseError   id,
    DeviceDescription    device,
    String                              command,
    String                              errorResponse,
    Throwable                           cause)
{
    // Both the response and the cause text are supplied, for formats with four arguments.
    super(
            device,
            id,
            cause,
            new Object[]
            {
                device !=  null?
                device.getName() : "<unknown>",
                command,
                errorResponse,
                ExceptionText.describe(cause)
            });
    
    if (cause == null)
        throw new NullPointerException(getClass().getSimpleName() + ": missing cause");
    
    this.errorResponse = errorResponse;
}

/**
 * Constructor.
 *
 * @param   id              the message ID, includes its message format
 * @param   device          the device generating the exception
 * @param   errorResponse   the error response from executing the command
 */
public CommandException(
    ResponseError   id,
    DeviceDescription  device,
    String                              errorResponse)
{
    // Only the device name and response are passed, so the format must use no more than two
    // arguments.
    super(
            device,
            id,
            new Object[]{device != null? device.getName() : "<unknown>", errorResponse});
    
    if (errorResponse == null)
        throw new NullPointerException(getClass().getSimpleName() + ": missing errorResponse");
    
    this.errorResponse = errorResponse;
}

/**
 * Constructor.
 *
 * @param   id          the message ID, includes its message format
 * @param   device      the device generating the exception
 * @param   command     the Junos command
 * @param   errorMessage    error message (part of response)
 * @param   params      additional values to be substituted into the message format
 */
public CommandException(
    ResponseError   id,
    DeviceDescription  device,
    String                              command,
    String                              errorMessage,
    Object...                           params)
{
    // params follow the error message, one argument each, to fill the further placeholders.
    super(
            device,
            id,
            java.util.stream.Stream.concat(java.util.stream.Stream.of(
                device !=  null?
                device.getName() : "<unknown>",
                command,
                errorMessage),
                java.util.Arrays.stream(params)).toArray());
    
    if (errorMessage == null)
        throw new NullPointerException(getClass().getSimpleName() + ": missing errorResponse");
    
    this.errorResponse = errorMessage;
}

/**
 * Base convenience constructor.
 *
 * @param   id          the message ID, includes its message format
 * @param   device      the device generating the exception
 * @param   response    the command response
 * @param   params      additional values to be substituted into the message format
 */
public CommandException(
    ResponseError   id,
    DeviceDescription  device,
    CommandResponse                     response,
    Object...                           params)
{
    // The response must be non-null because its command is read here, even though errorMessageOf
    // accepts null.
    this(id, device, response.getCommand(), errorMessageOf(response), params);
    // Overrides the -1 default with the response's error offset.
    this.errorOffset = response.getErrorOffset();
}

/**
 * Base convenience constructor, with {@code id} being
 * {@link ResponseError#COMMAND_ERROR_RESPONSE}.
 *
 * @param   device      the device generating the exception
 * @param   command     the command response
 * @param   params      additional values to be substituted into the message format
 */
public CommandException(
    DeviceDescription  device,
    CommandResponse                     command,
    Object...                           params)
{
    this(ResponseError.COMMAND_ERROR_RESPONSE, device, command, params);
}

/**
 * Base convenience constructor, with {@code id} being
 * {@link ResponseError#COMMAND_ERROR_RESPONSE}.
 *
 * @param   device      the device generating the exception
 * @param   command     the Junos command
 * @param   errorMessage    error message (part of response)
 * @param   params      additional values to be substituted into the message format
 */
public CommandException(
    DeviceDescription  device,
    String                              command,
    String                              errorMessage,
    Object...                           params)
{
    this(ResponseError.COMMAND_ERROR_RESPONSE, device, command, errorMessage, params);
}

/**
 * Returns the error response.
 *
 * @return  the error response
 */
public String getErrorResponse() {return errorResponse;}

/**
 * Returns the position in the command that the device marked as wrong,
 * or {@code -1} if this information is not available.
 *
 * @return the error offset in the command
 */
public int getErrorOffset() {return errorOffset;}

/**
 * Returns the error message of a command response.
 *
 * @param   errorResponse   the command response, may be {@code null}
 * @return  the error message, or an empty string if there is no response
 */
public static String errorMessageOf(
    CommandResponse errorResponse)
{
    if (errorResponse != null)
        return errorResponse.getErrorMessage();
    else
        return "";
}

/*************
 * Fields
 *************/
private String  errorResponse;
/**
 * Stays -1 unless built from a CommandResponse.
 */
private int     errorOffset = -1;
}
