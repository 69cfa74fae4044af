package com.ralletix.junos.core;

import com.ralletix.core.SessionConfig;
import com.ralletix.core.InfoRetriever;
import com.ralletix.core.LineCountHint;
import com.ralletix.core.FileNames;
import com.ralletix.core.SizeHint;
import com.ralletix.core.LogUtil;
import com.ralletix.core.Numbers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class JunosCliSession extends com.ralletix.core.CliSession<CommandResponse> {

	private static final Pattern operationalPromptPattern = Pattern.compile("(.*)> ");
	private static final Pattern promptPattern = Pattern.compile("((.*)> )|(.*% )");
	private static final com.ralletix.core.ResponseMatcher promptMatcher = new com.ralletix.core.PatternMatcher(promptPattern);
	private static final Pattern userHostPromptPattern = Pattern.compile("(.*)@(.*)> ");
	static final Pattern percentPromptPattern = Pattern.compile(".*% ");
	private static final com.ralletix.core.ResponseMatcher percentPromptMatcher = new com.ralletix.core.PatternMatcher(percentPromptPattern);

	private static final Pattern rpcEndPattern = Pattern.compile(" *</rpc>");
	private static final com.ralletix.core.ResponseMatcher rpcEndMatcher = new com.ralletix.core.PatternMatcher(rpcEndPattern);
	private static final Pattern sessionStartPattern = Pattern.compile("<!-- session start at .+ -->");
	private static final com.ralletix.core.ResponseMatcher sessionStartMatcher = new com.ralletix.core.PatternMatcher(sessionStartPattern, true);
	private static final Pattern rpcReplyEndPattern = Pattern.compile(JunosConstants.RPC_REPLY_CLOSE_PATTERN);
	private static final com.ralletix.core.ResponseMatcher rpcReplyEndMatcher = new com.ralletix.core.PatternMatcher(rpcReplyEndPattern);
	private static final Pattern userClassPattern = Pattern.compile("<!-- user .+, class .+ -->");
	private static final com.ralletix.core.ResponseMatcher userClassMatcher = new com.ralletix.core.PatternMatcher(userClassPattern, true);

	private static final Pattern passwordPattern = Pattern.compile(".*[pP]assword: ?");
	private static final com.ralletix.core.ResponseMatcher passwordMatcher = new com.ralletix.core.PatternMatcher(passwordPattern, true);

	private static final Pattern commandEchoPattern = Pattern.compile("([^\\n]* )(?:\\r[^\\n]*\\1[ \\x08]*)?");
	private static final com.ralletix.core.PatternExtractor commandEchoFilter = new com.ralletix.core.PatternExtractor(commandEchoPattern);
	private static final Pattern errorLinePattern = Pattern.compile("[^\\n]*\\r?\\nerror: .*", Pattern.DOTALL);
	private static final com.ralletix.core.PatternExtractor errorLineFilter = new com.ralletix.core.PatternExtractor(errorLinePattern);
	private static final Pattern errorPattern = Pattern.compile("^error: .*", Pattern.MULTILINE);
	private static final Pattern syntaxErrorPattern = Pattern.compile("^((?:syntax error|unknown command)(?:\\.|(?:, .*)))$", Pattern.MULTILINE);
	private static final Pattern commentPattern = Pattern.compile("^# (.*)\\r?\\n", Pattern.MULTILINE);
	private final com.ralletix.core.PatternParser<com.ralletix.core.ParsedResponse> commentParser;

	private static final Pattern tripleResponsePattern = Pattern.compile("\\r +\\r\\r\\n(.+?) *\\x07\\x07\\r\\r\\n(.+?) *\\r\\r\\n *\\r\\r\\n(.+?) *\\r\\r\\n(?: *\\r\\r\\n)?", Pattern.MULTILINE);
	private final com.ralletix.core.PatternParser<com.ralletix.core.ParsedResponse> tripleResponseParser;
	private static final Pattern eofResponsePattern = Pattern.compile("\\r\\r\\n\\x07\\x07\\x07(.+?) *\\r\\r\\n(.+?) *\\r\\r\\nEOF\\r\\r\\n", Pattern.MULTILINE);
	private final com.ralletix.core.PatternParser<com.ralletix.core.ParsedResponse> eofResponseParser;
	private static final Pattern bannerPattern = Pattern.compile(" *\\r+\\n\\x07\\*\\*\\* (.+) \\*\\*\\*\\x07 *\\r+\\n(?: *\\r+\\n)*(.+?) *\\r+\\n(?: *\\r+\\n){2,}", Pattern.MULTILINE);
	private final com.ralletix.core.PatternParser<com.ralletix.core.ParsedResponse> bannerParser;

	private ConfigurationStrategy editModeHandler;
	private boolean shellPromptInitialized = false;
	private String shellPrompt;
	private Pattern shellPromptPattern = percentPromptPattern;
	private com.ralletix.core.ResponseMatcher shellPromptMatcher = percentPromptMatcher;

	public JunosCliSession(SessionConfig config, com.ralletix.core.ResponseReader parsers, IProgressMonitor monitor) {
		super(config, parsers);
		setPromptMatcher(promptMatcher);

		this.commentParser = new com.ralletix.core.PatternParser<com.ralletix.core.ParsedResponse>(commentPattern, 1, this);
		parsers.addParser(this.commentParser);
		this.commentParser.addListener(this);

		this.tripleResponseParser = new com.ralletix.core.PatternParser<com.ralletix.core.ParsedResponse>(tripleResponsePattern, 3, this);
		parsers.addParser(this.tripleResponseParser);
		this.tripleResponseParser.addListener(this);

		this.eofResponseParser = new com.ralletix.core.PatternParser<com.ralletix.core.ParsedResponse>(eofResponsePattern, 2, this);
		parsers.addParser(this.eofResponseParser);
		this.eofResponseParser.addListener(this);

		this.bannerParser = new com.ralletix.core.PatternParser<com.ralletix.core.ParsedResponse>(bannerPattern, 2, this);
		parsers.addParser(this.bannerParser);
		this.bannerParser.addListener(this);

		open(monitor);
	}

	@Override
	protected void login(IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, 4);

		getResponseReader().waitFor("<initial-login>", promptMatcher, null, tx.newChild(3));
		if (getResponseReader().getLatestResponse() == null) {
			throw new com.ralletix.core.SessionException(com.ralletix.core.SessionMessage.NO_INITIAL_RESPONSE);
		}

		CommandResult loginResponse = new CommandResult(getResponseReader().getLatestResponse());
		String output = loginResponse.getResponseBody();
		Matcher matcher = JunosCliSession.percentPromptPattern.matcher(output);
		if (matcher.matches()) {
			send("cli", true, promptMatcher, LineCountHint.DEFAULT, tx.newChild(1));
		}

		tx.done();

		CommandResult response = new CommandResult(getResponseReader().getLatestResponse());
		output = response.getResponseBody();
		matcher = operationalPromptPattern.matcher(output);
		if (!matcher.matches()) {
			throw new JunosSessionException(JunosSessionMessage.PROMPT_NOT_OPERATIONAL_MODE, output);
		} else {
			setOsVersion(JunosDetector.parseVersion(new CommandResult(getInitialResponse())));
			if (getOsVersion() == null) {
				String message = String.format("Junos version not recognized from command prompt: %s", loginResponse.getOutput());
				addVersionWarning(message);
				getLogger().info(message);
			}
		}

		String deviceName = matcher.group(1);

		Pattern setPrompt = Pattern.compile(Pattern.quote(deviceName) + "[>#] ");
		setPromptPattern(setPrompt);
		setPromptMatcher(new com.ralletix.core.PatternMatcher(getPromptPattern()));

		matcher = userHostPromptPattern.matcher(output);
		if (matcher.matches()) {
			setUserName(matcher.group(1));
			setHostName(matcher.group(2));
		} else {
			String message = String.format("User and host name not recognized from command prompt: %s", output);
			addPromptWarning(message);
			getLogger().info(message);
		}
		tx.done();
	}

	/**
	 * Sends the session initialization commands.
	 * 
	 * @param monitor
	 */
	@Override
	protected void initializeSession(IProgressMonitor monitor) {
		List<String> commands = JunosConstants.INIT_COMMANDS;

		SubMonitor tx = SubMonitor.convert(monitor, commands.size());

		for (String command : commands) {
			sendCommand(command, tx.newChild(1), false);
		}
	}

	CommandResult sendCommand(String command, IProgressMonitor monitor, boolean outputSizeExpected) {
		SubMonitor tx = SubMonitor.convert(monitor, command, 100);
		SizeHint size = null;

		if (outputSizeExpected && monitor != null) {
			size = countOutputLines(command, tx.newChild(10));
		} else {
			tx.setWorkRemaining(90);
		}

		return executeRaw(command, size, tx);
	}

	private SizeHint countOutputLines(String command, IProgressMonitor monitor) {
		String countCommand = command + " | count";
		CommandResponse countResponse = executeRaw(countCommand, null, monitor);

		int count = -1;
		try {
			String raw = PatternRules.COUNT_RESPONSE.group(countResponse.getOutput(), "count");

			count = Integer.parseInt(raw);
		} catch (NumberFormatException e) {
			if (getLogger().isWarnEnabled()) {
				JunosSessionException ie = new JunosSessionException(JunosSessionMessage.COUNT_NOT_INTEGER, e, countCommand, countResponse, e);
				getLogger().warn(ie.getLocalizedMessage(), ie);
			}
		}
		if (count > 0) {
			return new LineCountHint(count);
		} else {
			return null;
		}
	}

	private CommandResult executeRaw(String command, SizeHint actualSize, IProgressMonitor monitor) {
		return readResponse(command, true, getPromptMatcher(), actualSize, monitor);
	}

	private CommandResult readResponse(String command, boolean appendLineTerminator, com.ralletix.core.ResponseMatcher stopMatcher, SizeHint outputSizeHint, IProgressMonitor monitor) {
		final String previousResponseBody = getLastResponse().getResponseBody();
		CharSequence responseBody = send(command, appendLineTerminator, stopMatcher, outputSizeHint, monitor);
		return new CommandResult(previousResponseBody, command, responseBody.toString());
	}

	@Override
	protected String getLineTerminator() {
		return "\n";
	}

	protected CommandResult getLastResponse() {
		return new CommandResult(getResponseReader().getLatestResponse());
	}

	public String getDeviceName() {
		return getHostName();
	}

	public DeviceInfoRetriever getDeviceInfoRetriever() {
		return (DeviceInfoRetriever) super.getInfoRetriever();
	}

	public ConfigurationStrategy getEditModeHandler() {
		return editModeHandler;
	}

	public void setEditModeHandler(ConfigurationStrategy handler) {
		this.editModeHandler = handler;
	}

	/**
	 * A Junos configuration mode is also the handler that brings later commands into that mode.
	 */
	@Override
	public void setConfigurationMode(com.ralletix.core.ConnectionStrategy mode) {
		super.setConfigurationMode(mode);
		if (mode instanceof ConfigurationStrategy) {
			setEditModeHandler((ConfigurationStrategy) mode);
		}
	}

	/**
	 * Whether the session must stay open between tasks: in a private or exclusive configuration
	 * mode the changes loaded in the session are dropped when it leaves that mode.
	 */
	public boolean isPersistent() {
		return editModeHandler != null && !(editModeHandler instanceof SharedConfigMode);
	}

	/**
	 * The connect job of a Junos session is the one whose configuration loader reads
	 * configurations in it.
	 */
	@Override
	protected com.ralletix.core.SessionJob createConnectJob() {
		return new JunosConnectJob(this, null, null);
	}

	public boolean isConfigMode() {
		CommandResult lastResponse = getLastResponse();
		if (isAtPrompt(lastResponse) && lastResponse.isInEditMode()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isOperationalMode() {
		CommandResult lastResponse = getLastResponse();
		if (isAtPrompt(lastResponse) && !lastResponse.isInEditMode()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For configuration mode, runs "top" if not already at top
	 */
	public void returnToTopLevel(IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, 101);

		CommandResult lastResponse = getLastResponse();

		ensureEditMode(tx.newChild(1));
		tx.setWorkRemaining(100);

		boolean runTop = lastResponse.getEditPath().length() > 0;
		if (runTop) {
			runCommandQuietly("top", tx);
		}
	}

	public CommandResult runCommandChecked(String command, IProgressMonitor monitor) {
		return runCommandAndCheck(command, monitor, true);
	}

	public CommandResult runCommandAndCheck(String command, IProgressMonitor monitor, boolean outputSizeExpected) {
		SubMonitor tx = SubMonitor.convert(monitor, command, 101);

		exitShellMode(tx);

		tx.setWorkRemaining(100);

		String wrappedCommand = wrapConfigCommand(command);
		CommandResult commandResponse = sendCommand(wrappedCommand, tx, outputSizeExpected);

		String errorMessage = commandResponse.getErrorMessage();

		Matcher matcher = errorPattern.matcher(errorMessage);
		if (matcher.find()) {
			throw new CommandException(getDevice(), commandResponse);
		} else if ((matcher = syntaxErrorPattern.matcher(errorMessage)).find()) {
			setNeedsRecovery(true);
			String message = matcher.group(1);
			throw new CommandException(getDevice(), wrappedCommand, message);
		}

		return commandResponse;
	}

	public CommandResult executeAtOffset(String command, IProgressMonitor monitor) {
		String wrappedCommand = wrapConfigCommand(command);
		int adjustment = wrappedCommand.indexOf(command);
		if (adjustment < 0) {
			adjustment = 0;
		}
		CommandResult response = executeToPrompt(wrappedCommand, monitor);
		response.setOffsetAdjustment(adjustment);
		return response;
	}

	public CommandResult executeToPrompt(String command, IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, command, 11);

		exitShellMode(tx.newChild(1));

		String promptPatternString = getPromptPattern().pattern();
		String patternString = promptPatternString + "[^\\n]*";
		com.ralletix.core.PatternMatcher matcher = new com.ralletix.core.PatternMatcher(Pattern.compile(patternString));
		CommandResult response = sendWords(command + "?", false, matcher, tx);
		cancelCommandLine(tx);
		return response;
	}

	private String wrapConfigCommand(String command) {
		String wrappedCommand = command;
		if (command.startsWith("help ")) {
			// don't wrap
		} else if (isConfigMode()) {
			wrappedCommand = "run " + command;
		}
		return wrappedCommand;
	}

	/**
	 * Runs an operational command, through "run" in configuration mode, and checks its reply for
	 * errors.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <R extends CommandResponse> R runCommand(String command, IProgressMonitor monitor) {
		return (R) runCommandChecked(command, monitor);
	}

	public CommandResult runCommandQuietly(String command, IProgressMonitor monitor) {
		return runCommand(command, monitor, false);
	}

	public CommandResult runCommand(String command, IProgressMonitor monitor, boolean outputSizeExpected) {
		SubMonitor tx = SubMonitor.convert(monitor, command, 101);
		ensureEditMode(tx);
		tx.setWorkRemaining(100);
		return sendCommand(command, tx, outputSizeExpected);
	}

	public CommandResult runCommandAndRecover(String command, IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, command, 11);
		ensureEditMode(tx);

		final String previousResponseBody = getLastResponse().getResponseBody();

		CharSequence fullResponse = send(command, true, getPromptMatcher(), LineCountHint.DEFAULT, tx);
		Matcher m = getPromptPattern().matcher(fullResponse);
		String responseText;
		if (m.find()) {
			responseText = fullResponse.subSequence(0, m.end()).toString();
		} else {
			responseText = fullResponse.toString();
		}

		String outputText = com.ralletix.core.TextUtil.firstLine(responseText);
		CommandResult response = new CommandResult(previousResponseBody, outputText, responseText);

		if (com.ralletix.core.TextUtil.isNotEmpty(response.getOutput())) {
			boolean success = false;
			SubMonitor recoverTx = SubMonitor.convert(monitor, 2);
			// send Enter, then read until a prompt without output comes back
			write("", true, recoverTx.newChild(1));
			while (!success) {
				fullResponse = readUntil("Enter to recover command prompt", getPromptMatcher(), LineCountHint.DEFAULT, recoverTx.newChild(1));
				CommandResult lastResponse = getLastResponse();
				CommandResult recoveryResponse = new CommandResult(lastResponse.getResponseBody(), "", fullResponse.toString());
				success = com.ralletix.core.TextUtil.isEmpty(recoveryResponse.getOutput());
			}
		}
		return response;
	}

	public CommandResult runCommandWords(String command, IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, command, 11);
		ensureEditMode(tx);

		return sendWords(command, true, getPromptMatcher(), tx);
	}

	/**
	 * Sends a command one word at a time
	 * 
	 * @param appendLineTerminator
	 *            applied only to final portion (appended to last word)
	 * @param finalMatcher
	 *            stop matcher applied only to final portion
	 */
	private CommandResult sendWords(String command, boolean appendLineTerminator, com.ralletix.core.ResponseMatcher finalMatcher, SubMonitor tx) {
		String[] words = command.split(" +");
		if (words.length == 0) {
			throw new IllegalArgumentException(String.format("No words parsed in command: %s", command));
		}
		tx.setWorkRemaining(words.length);

		String prompt = getLastResponse().getResponseBody();

		List<CharSequence> responses = new ArrayList<CharSequence>(words.length);

		Pattern pattern = Pattern.compile(getPromptPattern().pattern() + "[^\\n]*");
		com.ralletix.core.PatternMatcher promptMatcher = new com.ralletix.core.PatternMatcher(pattern);

		com.ralletix.core.ResponseMatcher[] matchers = new com.ralletix.core.ResponseMatcher[] { commandEchoFilter, errorLineFilter, promptMatcher };
		com.ralletix.core.MultiMatcher matcher = new com.ralletix.core.MultiMatcher(matchers);
		for (int i = 0; i < words.length - 1; i++) {
			String nextWord = words[i];
			CharSequence response = sendLabeled(nextWord + " ", command, false, matcher, null, tx.newChild(1));
			if (commandEchoFilter != matcher.getMatched()) {

				String newCommand = com.ralletix.core.TextUtil.join(Arrays.asList(words).subList(0, i + 1), " ");
				responses.add(response);
				String responseBody = com.ralletix.core.TextUtil.join(responses, null);
				CommandResult result = new CommandResult(prompt, newCommand, responseBody);
				cancelCommandLine(tx);
				return result;
			}
			responses.add(commandEchoFilter.group(1, response));
		}
		CharSequence lastResponse = sendLabeled(words[words.length - 1], command, appendLineTerminator, finalMatcher, null, tx);
		responses.add(lastResponse);

		String responseBody = com.ralletix.core.TextUtil.join(responses, null);
		return new CommandResult(prompt, command, responseBody);
	}

	private void cancelCommandLine(IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, 1);

		String ctrlX = "\u0018"; // ctrl-x
		sendLabeled(ctrlX, "Control-X", false, getPromptMatcher(), LineCountHint.DEFAULT, tx);

		sendLabeled("", "Enter after Control-X", true, getPromptMatcher(), LineCountHint.DEFAULT, tx);
	}

	/**
	 * Ensure that response from device is set to a configuration mode prompt
	 */
	public void ensureEditMode(SubMonitor tx) {
		exitShellMode(tx);

		if (!isConfigMode()) {
			if (getEditModeHandler() == null) {
				throw new JunosSessionException(JunosSessionMessage.NOT_IN_EDIT_MODE);
			} else {
				getEditModeHandler().enterEditMode(this, tx);
			}
		}
	}

	public CommandResult runShellCommand(String command, SizeHint outputSizeHint, IProgressMonitor monitor) {
		SubMonitor configMonitor = SubMonitor.convert(monitor, command, 101);
		enterShellMode(configMonitor);
		configMonitor.setWorkRemaining(100);

		return readResponse(command, true, shellPromptMatcher, outputSizeHint, configMonitor);
	}

	public boolean isShellMode() {
		CommandResult lastResponse = getLastResponse();
		return shellPromptPattern.matcher(lastResponse.getResponseBody()).matches();
	}

	private void enterShellMode(SubMonitor configMonitor) {
		if (!isShellMode()) {
			String command = wrapConfigCommand("start shell");

			com.ralletix.core.ResponseMatcher[] matchers = new com.ralletix.core.ResponseMatcher[] { shellPromptMatcher, getPromptMatcher() };
			com.ralletix.core.MultiMatcher multiMatcher = new com.ralletix.core.MultiMatcher(matchers);
			CommandResult response = readResponse(command, true, multiMatcher, LineCountHint.DEFAULT, configMonitor);

			if (multiMatcher.getMatched() != shellPromptMatcher) {
				if (PatternRules.SYNTAX_ERROR.matches(response.getOutput())) {
					String message = PatternRules.SYNTAX_ERROR.group(response.getOutput(), "message");
					throw new CommandException(ResponseError.SHELL_MODE_ERROR_RESPONSE, getDevice(), "start shell", message);
				} else {
					throw new CommandException(getDevice(), response);
				}
			}
			if (!shellPromptInitialized) {
				shellPrompt = response.getResponseBody();
				shellPromptPattern = Pattern.compile(Pattern.quote(shellPrompt));
				shellPromptMatcher = new com.ralletix.core.PatternMatcher(shellPromptPattern);
				shellPromptInitialized = true;
			}
		}
	}

	public void exitShellMode(IProgressMonitor monitor) {
		if (isShellMode()) {
			executeRaw("exit", LineCountHint.DEFAULT, monitor);
		}
	}

	CommandResult runWithPassword(String command, String password, IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, 3);

		ensureEditMode(tx.newChild(0));

		String prompt = getLastResponse().getResponseBody();
		com.ralletix.core.MultiMatcher multiMatcher = new com.ralletix.core.MultiMatcher(new com.ralletix.core.ResponseMatcher[] { passwordMatcher, getPromptMatcher() });
		CommandResult response = sendWords(command, true, multiMatcher, tx.newChild(1));

		response = checkPasswordPrompt(command, password, response, multiMatcher, tx.newChild(1));

		response = checkPasswordPrompt(command, password, response, multiMatcher, tx.newChild(1));
		response = new CommandResult(prompt, command, response.getFullResponse());
		return response;
	}

	private CommandResult checkPasswordPrompt(String command, String password, CommandResult firstResponse, com.ralletix.core.MultiMatcher multiMatcher, SubMonitor tx) {
		CommandResult response = firstResponse;
		if (com.ralletix.core.TextUtil.isEmpty(response.getOutput())) {
			if (multiMatcher.getMatched() != passwordMatcher) {
				setNeedsRecovery(true);
				throw new CommandException(ResponseError.BAD_PASSWORD_PROMPT_RESPONSE, getDevice(), command, response.getFullResponse());
			}

			response = readResponse(password, true, multiMatcher, LineCountHint.DEFAULT, tx);
		}
		return response;
	}

	public void writeFile(String fileName, String content, IProgressMonitor monitor) {
		try {
			writeFileContents(fileName, content, monitor);
		} catch (CommandException e) {
			if (PatternRules.NO_SUCH_FILE_OR_DIRECTORY.matches(e.getErrorResponse())) {
				String directoryName = FileNames.directoryOf(fileName);
				boolean dirSpecified = FileNames.isSpecified(directoryName);
				if (dirSpecified) {
					SubMonitor tx = SubMonitor.convert(monitor, 11);
					CommandResult response = (CommandResult) executeInShell(String.format("mkdir %s", directoryName), tx.newChild(1));
					response.checkNoOutput(getDevice());
					writeFileContents(fileName, content, tx.newChild(10));
				} else {
					throw e;
				}
			} else {
				throw e;
			}
		}
		// The file is written in the shell; the session goes back to the command line with it.
		exitShellMode(monitor);
	}

	private void writeFileContents(String fileName, String content, IProgressMonitor monitor) {
		String[] lines = com.ralletix.core.TextUtil.splitLines(content, false);
		SubMonitor tx = SubMonitor.convert(monitor, String.format("write %s", fileName), lines.length + 2);

		enterShellMode(tx.newChild(1));
		tx.setWorkRemaining(lines.length + 1);

		String command = String.format("cat > %s", fileName);

		Pattern pattern = Pattern.compile(String.format("^$|%s", Pattern.quote(shellPrompt)));
		com.ralletix.core.PatternMatcher matcher = new com.ralletix.core.PatternMatcher(pattern, false);

		CommandResult response = readResponse(command, true, matcher, LineCountHint.DEFAULT, tx.newChild(1));
		response.checkNoOutput(getDevice());

		try {
			for (String line : lines) {
				response = readResponse(line, true, matcher, LineCountHint.DEFAULT, tx.newChild(1));
				String output = response.getOutput();
				if (output.trim().length() > 0) {
					throw new CommandException(ResponseError.COMMAND_ERROR_RESPONSE, getDevice(), command, output);
				}
			}

			// end the cat input with ctrl-d
			pattern = Pattern.compile(String.format("(\\^D\\x08\\x08)?%s", Pattern.quote(shellPrompt)));
			matcher = new com.ralletix.core.PatternMatcher(pattern);
			response = readResponse("\u0004", false, matcher, null, tx.newChild(1));
			String output = response.getOutput();
			if (output.trim().length() > 0) {
				throw new CommandException(ResponseError.COMMAND_ERROR_RESPONSE, getDevice(), command, output);
			}
		} catch (CommandException e) {
			try {
				exitShellMode(tx.newChild(1));
			} catch (Exception ee) {
				LogUtil.logIgnored(getLogger(), ee);
			}
			throw e;
		}
	}

	public String showFile(String fileName, IProgressMonitor monitor) {
		CommandResponse results = runCommandChecked(String.format("file show %s", fileName), monitor);
		return results.getOutput();
	}

	public void testShellAccess(IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, 2);
		tx.subTask("Test shell mode access");
		enterShellMode(tx.newChild(1));
		exitShellMode(tx.newChild(1));
	}

	public void endSession(IProgressMonitor monitor) {
		String command = "exit";
		SubMonitor tx = SubMonitor.convert(monitor, command, 3);

		if (isInXmlSession(getLastResponse())) {
			write("<rpc><request-end-session/></rpc>", true, tx);
		} else {
			leaveConfigurationMode(tx.newChild(2));
			tx.setWorkRemaining(1);
			write(command, true, tx);
		}
	}

	public void leaveConfigurationMode(IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, 2);

		exitShellMode(tx.newChild(1));
		if (isConfigMode()) {
			int connectionTimeout = getDevice().getSettings().getInt("connectionTimeoutMillis");
			int timeout = Numbers.orDefault(connectionTimeout, com.ralletix.core.SessionDefaults.TIMEOUT_MILLIS);
			int defaultTimeout = getReadTimeout();
			setReadTimeout(timeout);
			try {
				sendCommand("quit configuration-mode", tx.newChild(1), false);
			} finally {
				setReadTimeout(defaultTimeout);
			}
		}
		if (!isOperationalMode()) {
			getLogger().warn("Device not in operational mode.  Current response:\n{}", getLastResponse().getFullResponse());
			throw new JunosSessionException(JunosSessionMessage.NOT_IN_OPERATIONAL_MODE);
		}
	}

	/**
	 * Runs the command with "| display xml", then each filter, and returns the
	 * concatenated output.
	 */
	public String runDisplayCommands(String displayCommand, String[] filters, IProgressMonitor monitor) {
		StringBuilder output = new StringBuilder(2000);

		SubMonitor tx = SubMonitor.convert(monitor, 103);
		ensureEditMode(tx.newChild(1));

		String command = displayCommand + " | display xml";
		String response = readResponse(command, true, rpcEndMatcher, new LineCountHint(11), tx.newChild(1)).getOutput();
		output.append(response);

		tx.setWorkRemaining(101);

		SubMonitor displayTx = tx.newChild(filters.length);

		com.ralletix.core.EchoMatcher dynamicMatcher = new com.ralletix.core.EchoMatcher();

		for (String filter : filters) {
			dynamicMatcher.setCommand(filter);
			CharSequence filterResponse = send(filter, true, dynamicMatcher, LineCountHint.DEFAULT, displayTx.newChild(1));
			String text = filterResponse.toString();
			int index = text.indexOf(filter);
			if (index >= 0) {
				text = text.substring(0, index) + text.substring(index + filter.length());
			}
			if (text.trim().length() > 0) {
				output.append(text);
			}
		}
		tx.setWorkRemaining(1);
		response = readResponse("\n\u0004", false, getPromptMatcher(), new LineCountHint(4), tx).getOutput();
		output.append(com.ralletix.core.TextUtil.clean(response));
		tx.done();
		return output.toString();
	}

	private void startXmlSession(IProgressMonitor monitor) {
		if (!isInXmlSession(getLastResponse())) {
			SubMonitor tx = SubMonitor.convert(monitor, 5);
			tx.subTask("Start XML session with router");
			exitShellMode(tx);
			tx.setWorkRemaining(4);

			String startup = "junoscript";
			readResponse(wrapConfigCommand(startup), true, sessionStartMatcher, new LineCountHint(4), tx.newChild(2));
			startup = "<?xml version=\"1.0\" encoding=\"us-ascii\"?>\r\n<junoscript version=\"1.0\">";
			readResponse(startup, false, userClassMatcher, new LineCountHint(2), tx.newChild(2));
			tx.done();
		}
	}

	public CommandResult runXmlRequest(String request, IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, 3);

		SubProgressMonitor startTx = new SubProgressMonitor(tx, 1);
		startXmlSession(startTx);

		tx.setWorkRemaining(2);
		return readResponse(request, false, rpcReplyEndMatcher, null, tx);
	}

	/**
	 * Starts an XML session if needed and sends the request without reading a
	 * response.
	 * 
	 * @return the response reader of this session
	 */
	public com.ralletix.core.ResponseReader openSession(String request, IProgressMonitor monitor) {
		SubMonitor tx = SubMonitor.convert(monitor, 2);
		SubProgressMonitor startTx = new SubProgressMonitor(tx, 1);
		startXmlSession(startTx);
		tx.setWorkRemaining(1);
		write(request, false, tx);
		return getResponseReader();
	}

	private static boolean isInXmlSession(CommandResponse response) {
		String text = com.ralletix.core.TextUtil.normalize(response.getOutput());
		if (rpcReplyEndPattern.matcher(text).matches() || userClassPattern.matcher(text).matches()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean matchesResponseFormat(com.ralletix.core.ResponseParser<com.ralletix.core.ParsedResponse> parser) {
		return tripleResponsePattern.pattern().equals(parser.getPatternString());
	}

	@Override
	public InfoRetriever getInfoRetriever() {
	    return getDeviceInfoRetriever();
	}
	
	@Override
	public com.ralletix.core.SessionResponse runInShell(String request, SizeHint outputSizeHint, IProgressMonitor monitor) {
	    return runShellCommand(request, outputSizeHint, monitor);
	}
	
	@Override
	protected com.ralletix.core.SessionResponse getCurrentResponse() {
		return getLastResponse();
	}
	
}
