package com.ralletix.junos.core;

import com.ralletix.core.TextPosition;
import com.ralletix.core.TextRange;
import com.ralletix.core.Section;
import com.ralletix.core.Problem;
import com.ralletix.core.Part;
import com.ralletix.core.ValidationResult;
import com.ralletix.core.Locatable;
import com.ralletix.core.VisitorException;
import com.ralletix.core.PartNotFoundException;
import com.ralletix.core.RangedProblem;
import com.ralletix.core.Phase;
import com.ralletix.core.Severity;
import com.ralletix.core.LogUtil;
import com.ralletix.core.MarkerLogger;
import com.ralletix.core.XmlUtils;
import com.ralletix.core.XmlParseException;
import com.ralletix.core.XmlDocument;
import com.ralletix.core.TextUtils;
import com.ralletix.core.ConfigurationModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.Marker;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Save strategy that uploads the configuration with "load override terminal" and reports
 * the problems found in the response to the "load" command.
 */
public class LoadOverride extends SaveStrategy
{

	/**
	 * Identifier of this save strategy.
	 */
	public static final String ID = "load override";

	LoadOverride()
	{
	}

	@Override
	public String getId()
	{
		return ID;
	}

	@Override
	public String getName()
	{
		return "load override terminal";
	}

	@Override
	public String getText()
	{
		return "load &override (overwrite more recent changes)";
	}

	@Override
	public ValidationResult[] execute(
			final SaveRequest saveRequest,
			final IProgressMonitor progressMonitor)
	{
		SubMonitor sm = SubMonitor.convert(progressMonitor, 10);
		List<ValidationResult> results = new ArrayList<ValidationResult>();

		Configuration session = saveRequest.getSession();
		// SubMonitor.newChild does not throw exception when work remaining exhausted
		sm.newChild(1);
		// Check for passwords in load operation
		try
		{
			// The password check runs over the whole session first; a stop by the visitor keeps
			// the results it already added.
			session.visitParameters(Parameter.class, new PasswordSaveCheck(this, results), true);
		}
		catch (VisitorException pE)
		{
			// Visiting stopped early: the results gathered so far are used
		}
		// If a save check failure aborts this save attempt,
		// pass up the results immediately
		if (!results.isEmpty())
		{
			// Any secret parameter aborts the save before anything is sent to the device, so the
			// partial upload never happens.
			return results.toArray(new ValidationResult[results.size()]);
		}

		// Each line of the original text is sent as one terminal line, so reported line numbers
		// index into this same split.
		String[] lines = TextUtils.splitLines(saveRequest
				.getOriginalText(), false);
		String response = saveRequest.getConnection()
										.runDisplayCommands(getName(), lines, sm);
		// Uses the full "load override terminal" name both as the command sent and as the prefix
		// of recovered-input messages.
		return loadOverrideResults(
				getName(), saveRequest, response);
	}

	/**
	 * Split the original text of the change into lines and parse the
	 * "load configuration results" to create a {@link Problem} describing each identified
	 * problem.
	 *
	 * @param commandName which caused the results
	 * @param operation save request that was performed
	 * @param response from save operation
	 *
	 * @return set of problems attached to the session of the request
	 */
	static ValidationResult[] loadOverrideResults(
			final String commandName,
			final SaveRequest operation,
			final String response)
	{
		// Details of error reported in "load-configuration-results"
		final String[]	uploadLines = operation.getOriginalText() != null ?
			TextUtils.splitLines(operation.getOriginalText(), false) :
			null;

		// A null original text gives null upload lines, which only disables the token-based range
		// narrowing below.
		return parseLoadResponse(commandName, operation, uploadLines, response);
	}

	/**
	 * Parse the response to the operation, creating {@link Problem}s, and
	 * identifying the {@link Part} containing the message.
	 *
	 * @param commandName of the bulk command
	 * @param operation being performed
	 * @param uploadLines the transmission of the bulk command
	 * @param response from the operation
	 * @return list of messages for display to the user
	 */
	private static ValidationResult[] parseLoadResponse(
			final String commandName,
			final SaveRequest operation,
			final String[] uploadLines,
			final String response)
	{
		try
		{
			// Logging associated with the configuration from which commands are generated
			Marker marker = null;
			if (operation.getConnection() != null)
			{
				marker = LogUtil.markerFor(operation.getConnection().getSession().getFile());
			}
			Logger logger = new MarkerLogger(LoadOverride.class, marker);

			// A response that is not valid XML is rethrown below as an XML_RESPONSE_NOT_PARSED
			// exception naming the command.
			XmlDocument doc = CommandResult.parseXml(commandName, response);
			// Edit path conveniently parsed from content of <error> or <warning>
			JunosXPath xExpr = new JunosXPath(
					"/rpc-reply/load-configuration-results/(xnm:error|xnm:warning)");

			NodeList loadResultNodes = xExpr.selectNodes(doc);

			// Let the session refresh its state before the results are applied
			ConfigurationModel session;
			if ((session = operation.getSession()) != null)
			{
				// Flushing happens even when the reply has no errors or warnings, before any
				// result is applied.
				session.flush();
			}

			if (loadResultNodes.getLength() > 0)
			{
				List<ValidationResult> loadResults = new ArrayList<ValidationResult>();
				for (int i = 0; i < loadResultNodes.getLength(); i++)
				{
					Node	loadResultNode = loadResultNodes.item(i);
					String	loadResultEditPath = XmlUtils.getString(
							loadResultNode, "edit-path", null);
					String	loadResultEditPathStatement = XmlUtils.getString(
							loadResultNode, "statement", null);
					// Line and column default to -1 when absent, which keeps them out of the
					// position branch further down.
					int		loadResultLine = XmlUtils.getInt(
							loadResultNode, "line-number", -1);
					int		loadResultColumn = XmlUtils.getInt(
							loadResultNode, "column", -1);
					// The "token" identifies the offending text in the reported
					// line, and may not be present in all error types
					String	loadResultToken = XmlUtils.getString(
							loadResultNode, "token", null);

					String	loadResultMessage = XmlUtils.getString(
							loadResultNode, "message", "<Missing message>").trim();
					// Correlate with likely UI locations
					String uiClassName = uiClassName(loadResultMessage);
					String helpFilePath = null;
					if (TextUtils.isNotEmpty(uiClassName))
					{
						// Strips the "com.ralletix.junos.ui" prefix plus its dot, so this assumes
						// every UI class name starts with that package.
						String shortUiClassName = uiClassName.substring(
								"com.ralletix.junos.ui".length() + 1);
						helpFilePath = JunosConstants.HELPABLE_MESSAGES.lookup(
								shortUiClassName, loadResultMessage, "edit_path");
					}
					// If a UI Class is identified, and the UI facility uses a more
					// friendly statement, use it
					if (TextUtils.isNotEmpty(helpFilePath))
					{
						loadResultEditPath = helpFilePath;
					}

					Severity loadResultMessageLevel = NodeSeverity.getSeverity(loadResultNode);
					// Messages saying recovery skipped input are downgraded to warnings and
					// prefixed with the command name, e.g. "load override terminal: <message>".
					if (PatternRules.ERROR_RECOVERY_IGNORES_INPUT_UNTIL_THIS_POINT.matches(
							loadResultMessage))
					{
						loadResultMessageLevel = Severity.WARNING;
						// Limited context results from 'load override'
						loadResultMessage =
							String.format("%s: %s",
									commandName, loadResultMessage);
					}

					// Messages about statements lacking additional statements are not reported
					if (!PatternRules.STATEMENT_MUST_CONTAIN_ADDITIONAL_STATEMENTS.matches(
							loadResultMessage))
					{
						ValidationResult	r = null;

						Locatable spotLocated = null;
						// An edit path wins over line and column: the result is then a plain
						// Problem attached to the located part.
						if (TextUtils.isNotEmpty(loadResultEditPath))
						{
							Part	locatedPart;
							try
							{
								locatedPart = operation.getSession().parseSection(
										loadResultEditPath, false);
								// Section has direct support for
								// attaching small subsections
								if (TextUtils.isNotEmpty(loadResultEditPathStatement) &&
										(locatedPart instanceof Section))
								{
									locatedPart =
										((Section) locatedPart).findStatement(
											loadResultEditPathStatement);
								}
							}
							catch (PartNotFoundException pE)
							{
								// When the path only partly matches, the deepest context found is
								// used as the target instead.
								logger.warn("Failed to match part in load override response", pE);
								// Attach to problem context when parts are not found
								locatedPart = pE.getContext();
							}
							spotLocated = locatedPart;
						}
						else
						{
							TextRange spotBounds = null;
							// Needs a 1-based line inside the upload and a token; without both,
							// the reported column is kept and the range is null.
							if (loadResultLine > 0 && TextUtils.isNotEmpty(loadResultToken) &&
									(uploadLines != null && (loadResultLine <= uploadLines.length)))
							{
								String problemLine = uploadLines[loadResultLine - 1];
								// The column of the token in the uploaded line replaces the reported column,
								// which stays when the line does not hold the token
								int tokenIndex = problemLine.indexOf(loadResultToken);
								if (tokenIndex >= 0)
								{
									loadResultColumn = tokenIndex + 1;
								}
								// End column is exclusive: token "foo" at column 5 gives the range
								// 5 to 8 on the same line.
								int endSelectionColumn = loadResultColumn +
									(loadResultToken.length());
								spotBounds = new TextRange(
										loadResultLine, loadResultColumn,
										loadResultLine, endSelectionColumn);
							}

							// Create a transient spot
							if (loadResultLine > 0 && loadResultColumn > 0)
							{
								// The plain position is the fallback target and range when the
								// session cannot locate a part there.
								TextPosition spot = new TextPosition(
									loadResultLine, loadResultColumn);
								spotLocated = spot;
								try
								{
									spotLocated = operation.getSession().findPartAt(
											spot, Part.class, false).getOwner();
								}
								catch (PartNotFoundException pE)
								{
									// The transient spot is used when no part is located
									LogUtil.logIgnored(logger, null, pE);
								}
								r = new RangedProblem(loadResultMessageLevel, Phase.SAVE,
										loadResultMessage,
										uiClassName, spotLocated,
										spotBounds != null ? spotBounds :
											spot);
							}
							else
							{
								// With neither path nor usable position, the problem is attached
								// to the whole session.
								spotLocated = operation.getSession();
							}

						}
						// Default: create high-level report
						if (r == null)
						{
							r = new Problem(loadResultMessageLevel, Phase.SAVE,
									loadResultMessage, uiClassName, spotLocated);
						}
						else
						{
							/*
							 * A failed statement creation replaces the previous result,
							 * taking over the previous result's target.
							 */
							if (!loadResults.isEmpty() && PatternRules.STATEMENT_CREATION_FAILED
									.matches(loadResultMessage))
							{
								ValidationResult	previousResult = loadResults.get(loadResults.size() - 1);
								r = r.withTarget(previousResult.getTarget());
								loadResults.remove(previousResult);
							}
						}

						loadResults.add(r);
					}
				}

				// Apply each result to the session
				if (session != null)
				{
					// Results are applied only after the full list is built, so merged entries are
					// never applied twice.
					for (ValidationResult loadResult : loadResults)
					{
						session.applyChange(loadResult);
					}
				}

				return loadResults.toArray(new ValidationResult[loadResults.size()]);
			}
			// No error or warning nodes means nothing to report; the session has still been
			// flushed.
			return new ValidationResult[0];
		}
		catch (XmlParseException pE)
		{
			throw new JunosMessageException(JunosSessionMessage.XML_RESPONSE_NOT_PARSED,
					pE.getCause(), new Object[] {commandName, pE.getCause().toString()});
		}
	}

}
