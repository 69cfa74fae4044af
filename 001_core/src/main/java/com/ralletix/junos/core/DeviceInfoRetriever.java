package com.ralletix.junos.core;

import com.ralletix.core.AbstractDeviceInfoRetriever;
import com.ralletix.core.Commit;
import com.ralletix.core.CommitHistory;
import com.ralletix.core.CommandFailures;
import com.ralletix.core.ConfigNode;
import com.ralletix.core.ConnectionHold;
import com.ralletix.core.DeviceConnection;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.DeviceWarning;
import com.ralletix.core.LogUtil;
import com.ralletix.core.RequestQueue;
import com.ralletix.core.TextUtil;
import com.ralletix.core.UserCommitSet;
import com.ralletix.core.VisitException;
import com.ralletix.core.XmlDocument;
import com.ralletix.core.XmlException;
import com.ralletix.core.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class can solicit various types of device information.
 */
public class DeviceInfoRetriever extends AbstractDeviceInfoRetriever {

	/**
	 * The queries are built together on first use by initQueries, so a null here means none of
	 * them exist yet.
	 */
	private JunosXPath routerIdQuery;
	private JunosXPath routeSummaryRouterIdQuery;
	private JunosXPath hostNameQuery;
	private JunosXPath productModelQuery;
	private JunosXPath packageCommentQuery;
	private JunosXPath haikuContentQuery;
	private JunosXPath commitHistoryQuery;
	private JunosXPath fileNameQuery;
	private JunosXPath directoryOutputQuery;

	/**
	 * Commit history combined from the device and the commit files, reused between queries.
	 */
	private CommitHistory cachedCommitSet;

	public DeviceInfoRetriever(DeviceDescription description) {
		super(description);
	}

	/**
	 * Describes the device with its host name, model, package comment and haiku.
	 *
	 * @return the description text
	 */
	public String describeDevice(DeviceConnection deviceConnection, IProgressMonitor monitor) {
		// The cast in initQueries fails with a ClassCastException unless the connection is a
		// RouterSession.
		JunosCliSession device = initQueries(deviceConnection);
		String showCommand = "show version and haiku";
		CommandResult response;

		// If the combined command fails, the plain version command is tried once; a failure of
		// that second call is not caught and reaches the caller.
		try {
			response = device.runCommand(showCommand + " | display xml", monitor);
		} catch (CommandException jcex) {

			// fall back to the plain version command
			LogUtil.logException(logger, jcex);
			// Keeps the header of the description and the error message in step with the command
			// that actually ran.
			showCommand = "show version";
			response = device.runCommand(showCommand + " | display xml", monitor);
		}

		// JunosXPath extracted from the return XML
		XmlDocument doc;
		try {
			// parse response to generate DOM XML doc
			doc = response.parseXml();
		} catch (XmlException e) {
			throw new CommandException(ResponseError.BAD_XML_RESPONSE, this.getDescription(), showCommand, e);
		}

		String hostName = hostNameQuery.selectString(doc);
		String productModel = productModelQuery.selectString(doc);
		String comment = packageCommentQuery.selectString(doc);
		String haikuContent = haikuContentQuery.selectString(doc);
		// The haiku is cleaned and indented by 8 so it sits under the indented fields of the
		// header.
		String haiku = TextUtil.indent(TextUtil.clean(haikuContent), 8);

		return String.format("%s:\n    Hostname: %s\n    Model: %s\n    %s\n\n%s"
				, showCommand, hostName, productModel, comment, haiku);
	}

	/**
	 * Find the router id so we can get its configuration. Depending on how the device is managed, we may not know if
	 * the router-id is actually configured so we issue a "show configuration..." to get the router id from the
	 * configuration. We use A JunosXPath to extract the string.
	 *
	 * <p>
	 * If the router id is not found in the configuration we rely on a "show route
	 * summary" instead.
	 *
	 * @return router id
	 */
	public String getRouterId(DeviceConnection deviceConnection, IProgressMonitor monitor) {
		JunosCliSession device = initQueries(deviceConnection);
		SubMonitor sm = SubMonitor.convert(monitor, 2);

		// The warning is cleared first so that a warning from an earlier call does not outlive a
		// router id that is now configured.
		clearWarning(DeviceWarning.ROUTER_ID_NOT_CONFIGURED);
		String routerId = fetchRouterId(device, sm.newChild(1));
		if (TextUtil.isEmpty(routerId)) {
			addWarning(DeviceWarning.ROUTER_ID_NOT_CONFIGURED.getDeviceMessage());

			// Used only when the configuration has no active router id; the second half of the
			// progress is reported here instead of by sm.done().
			routerId = fetchRouteSummaryId(device, sm.newChild(1));
		} else {
			sm.done();
		}

		return routerId;
	}

	private String fetchRouterId(JunosCliSession device, IProgressMonitor monitor) {
		final String showCommand = "show configuration routing-options router-id | display xml";
		CommandResult response;

		try {
			// get router-id from the configuration
			response = device.runCommand(showCommand, monitor);
		} catch (CommandException ce) {
			// Any command failure is reported as a router id error, keeping the device's error
			// response and the original exception.
			throw new CommandException(ResponseError.ROUTER_ID_ERROR_RESPONSE,this.getDescription(),
					"show configuration routing-options router-id",
					ce.getErrorResponse(),ce);
		}

		// JunosXPath extracted from the return XML
		XmlDocument doc;
		try {
			// parse response to generate DOM XML doc
			doc = response.parseXml();
		} catch (XmlException e) {
			throw new CommandException(ResponseError.BAD_XML_RESPONSE, this.getDescription(), showCommand, e);
		}

		return routerIdQuery.selectString(doc);
	}

	private String fetchRouteSummaryId(JunosCliSession device, IProgressMonitor monitor) {
		final String showCommand = "show route summary | display xml";
		CommandResult response;

		// try to get router-id from the route summary
		response = device.runCommand(showCommand, monitor);

		// JunosXPath extracted from the return XML
		XmlDocument doc;
		try {
			// parse response to generate DOM XML doc
			doc = response.parseXml();
		} catch (XmlException e) {
			throw new CommandException(ResponseError.BAD_XML_RESPONSE, this.getDescription(), showCommand, e);
		}
		return routeSummaryRouterIdQuery.selectString(doc);
	}

	private JunosCliSession initQueries(DeviceConnection deviceConnection) {
		JunosCliSession device = (JunosCliSession) deviceConnection;

		// Every query is created in this one block, so testing routerIdQuery alone tells whether
		// all of them exist. The version for the route summary query is read from the first device
		// passed in and then reused for later calls.
		if (routerIdQuery == null) {
			StringBuilder routerIdSb = new StringBuilder();
			routerIdSb.append("/rpc-reply").append("/configuration");
			// Inactive routing-options or router-id elements are skipped, so a deactivated router
			// id counts as not configured.
			routerIdSb.append("/routing-options[not(@inactive)]");
			routerIdSb.append("/router-id[not(@inactive)]");

			routerIdQuery = new JunosXPath(routerIdSb.toString());

			// the route summary elements are namespaced, so the query depends on the device version
			StringBuilder routeSummarySb = new StringBuilder();
			routeSummarySb.append("/rpc-reply").append("/junos-routing:route-summary-information");
			routeSummarySb.append("/junos-routing:router-id");
			routeSummaryRouterIdQuery =
					new JunosXPath(routeSummarySb.toString(), JunosVersions.extractVersion(device.getDeviceInfo()));

			hostNameQuery = new JunosXPath("/rpc-reply/software-information/host-name");
			productModelQuery = new JunosXPath("/rpc-reply/software-information/product-model");
			packageCommentQuery = new JunosXPath(
					"/rpc-reply/software-information/package-information[name='junos']/comment");
			haikuContentQuery = new JunosXPath("/rpc-reply/software-information/haiku/content");

			StringBuilder commitHistorySb = new StringBuilder();
			commitHistorySb.append("/rpc-reply").append("/commit-information");
			commitHistorySb.append("/commit-history");
			commitHistoryQuery = new JunosXPath(commitHistorySb.toString());

			StringBuilder fileNameSb = new StringBuilder();
			fileNameSb.append("/rpc-reply").append("/directory-list");
			fileNameSb.append("/directory").append("/file-information");
			fileNameSb.append("/file-name");
			fileNameQuery = new JunosXPath(fileNameSb.toString());

			StringBuilder directoryOutputSb = new StringBuilder();
			directoryOutputSb.append("/rpc-reply").append("/directory-list");
			directoryOutputSb.append("/output");

			directoryOutputQuery = new JunosXPath(directoryOutputSb.toString());
		}

		return device;
	}

	/**
	 * @return the product model reported by "show version"
	 */
	public String getProductModel(DeviceConnection deviceConnection, IProgressMonitor monitor) {
		JunosCliSession device = initQueries(deviceConnection);

		CommandResult response;
		final String showCommand = "show version | display xml";
		response = device.runCommand(showCommand, monitor);

		// JunosXPath extracted from the return XML
		XmlDocument doc;
		try {
			// parse response to generate DOM XML doc
			doc = response.parseXml();
		} catch (XmlException e) {
			throw new CommandException(ResponseError.BAD_XML_RESPONSE, this.getDescription(), showCommand, e);
		}

		return productModelQuery.selectString(doc);
	}


	/**
	 * Gets the commit history that is available for this Juniper device. A device is assumed to always support at least
	 * 'show system commit'. In 'show system commit', commit XPath content has this structure: rpc-reply
	 * commit-information commit-history commit name (attribute) sequence-number log user date-time comment
	 * configuration-version detail-diff
	 *
	 * <p>
	 * If a 'ralletix/commit.xml' file is available, we produce a more complete list based on that XML combined
	 * with what is obtained directly from the device.
	 *
	 * @param deviceConnection
	 *            {@link RouterSession} device connection.
	 * @return {@link CommitHistory} describing the commit history that is available for this
	 *         device.
	 */
	@Override
	public CommitHistory getCommitHistory(DeviceConnection deviceConnection, IProgressMonitor monitor) {
		JunosCliSession device = initQueries(deviceConnection);
		// Twelve units is a first estimate; the work is rescaled once the number of commit files
		// is known.
		SubMonitor sm = SubMonitor.convert(monitor, 12);

		sm.subTask("show system commit");
		// Progress from sm is passed straight in; fetchSystemCommits uses one child of it.
		CommitHistory commitSet = fetchSystemCommits(device, sm);

		// The wildcard matches the commit file in every user's home directory, as well as in
		// root's directory.
		String[] filePatterns = { "/var/home/*/ralletix/commit.xml", "/root/ralletix/commit.xml" };

		// save each NodeList where a files was found
		List<NodeList> fileNodes = new ArrayList<NodeList>(filePatterns.length);
		int fileCount = 0;

		for (String filePattern : filePatterns) {
			final String command = String.format("file list %s", filePattern) + " | display xml";

			CommandResult response;
			response = device.runCommand(command, sm.newChild(1));

			// JunosXPath extracted from the return XML
			XmlDocument doc;
			try {
				// parse response to generate DOM XML doc
				doc = response.parseXml();
			} catch (XmlException e) {
				throw new CommandException(ResponseError.BAD_XML_RESPONSE, this.getDescription(), command, e);
			}

			// Check for error message
			String output = directoryOutputQuery.selectString(doc);
			// An output of "no such file or directory" only means that pattern matched nothing;
			// any other output fails the whole call.
			if (TextUtil.isNotEmpty(output) && !PatternRules.NO_SUCH_FILE_OR_DIRECTORY.matches(output.trim())) {

				throw new CommandException(ResponseError.COMMAND_ERROR_RESPONSE, this.getDescription(), command, output.trim());

			}

			// the query returns NodeLists so count the
			// total number of files
			NodeList nl = fileNameQuery.selectNodes(doc);
			fileNodes.add(nl);
			fileCount += nl.getLength();
		}

		// The same cached object is reused and cleared, so a history returned by an earlier call
		// gets the new contents.
		if (cachedCommitSet == null) {
			cachedCommitSet = new CommitHistory(getDescription());
		} else {
			cachedCommitSet.clear();
		}

		// +2 for taking and releasing the connection hold
		sm.setWorkRemaining(fileCount + 2);

		// The connection hold is taken only when there are files to fetch, and it is released
		// after the last one, or when a fetch or parse fails.
		if (fileCount > 0) {
			RequestQueue pool = device.getRequestQueue();
			ConnectionHold conn = new ConnectionHold(String.format("%s - getCommitSet()", getName()));
			pool.execute(conn, sm.newChild(1));

			try {
				for (NodeList fileList : fileNodes) {
					for (int i = 0, cnt = fileList.getLength(); i < cnt; i++) {

						byte[] fileBytes;
						String path = fileList.item(i).getTextContent();

						FileFetchTask task = new FileFetchTask(this, path);
						fileBytes = pool.execute(task, sm.newChild(1));
						// Empty or missing file contents are skipped.
						if (fileBytes != null && fileBytes.length > 0) {

							String source = String.format("%s: %s", getName(), path);
							UserCommitSet files = UserCommitSet.parse(fileBytes, source);
							// A file that parses to no commits is skipped, so first() is only called
							// on a non-empty set.
							if (!files.getCommits().isEmpty()) {

								// the file's commits are taken to share the user name of the first one
								files.setUserName(files.getCommits().first().getUserName());
								cachedCommitSet.addUserCommits(files);
							}
						} // if file found
					} // for each file in fileList
				} // for each fileList
			} finally {
				pool.release(conn, sm.newChild(1));
			}
		} // if fileCount > 0

		// The device commits are merged last, after the commits read from the files.
		cachedCommitSet.merge(commitSet);
		return cachedCommitSet;
	}

	/**
	 * Fetches the commit history from the device and merges it into the cached commit history.
	 * @param session The {@link RouterSession} to query.
	 * @param sm Progress monitor.
	 * @return CommitHistory describing the commit history that is available for this device.
	 */
	public CommitHistory fetchCommitSet(JunosCliSession session, SubMonitor sm) {
		// Fetch the change logs on the device
		CommitHistory commitSet = fetchSystemCommits(session, sm);

		// merge the system commits into any cached commit set
		mergeCommitSet(commitSet);

		// And return result to caller
		return commitSet;
	}

	/**
	 * Fetch the system commits from the device as {@link Commit} objects.
	 * @param session Session to the device.
	 * @param monitor Progress monitor.
	 * @return Zero or more {@link Commit} objects as a {@link CommitHistory}.
	 */
	public CommitHistory fetchSystemCommits(JunosCliSession session, SubMonitor monitor) {
		initQueries(session);

	    final String showCommand = "show system commit | display xml";
		CommandResult result = null;
		try {
			result = session.runCommand(showCommand, monitor.newChild(1));
		} catch (CommandException cex) {
			// a syntax error means the device does not support "show system commit"
			if (PatternRules.SYNTAX_ERROR.matches(cex.getErrorResponse()))  {
				throw new CommandException(ResponseError.SYSTEM_COMMIT_ERROR_RESPONSE,this.getDescription(),
						showCommand,
						cex.getErrorResponse(),cex);
			} else {
				// Errors other than a syntax error are rethrown unchanged.
				throw(cex);
			}
		}


		XmlDocument doc;
		try {
			// parse response to generate DOM XML doc
			doc = result.parseXml();
		} catch (XmlException e) {
			throw new CommandException(ResponseError.BAD_XML_RESPONSE, this.getDescription(), showCommand, e);
		}

		NodeList commitNodes = commitHistoryQuery.selectNodes(doc);

		// convert commitHistorySet into a CommitHistory
		CommitHistory commitSet = new CommitHistory(getDescription());

		// create the objects from the devices commit-history XPath
		try {
			for (int i = 0, cnt = commitNodes.getLength(); i < cnt; i++) {

				Node commitNode = commitNodes.item(i);

				int sequence = XmlUtil.getInt(commitNode, "sequence-number");
				// When the log element is missing the default is an empty string; CommitOperation
				// then splits the log into a commit name and a commit id.
				String logUserName = XmlUtil.getString(commitNode, "log", "");
				String userName = XmlUtil.getString(commitNode, "user");
				String dateTime = XmlUtil.getString(commitNode, "date-time");
				String comment = XmlUtil.getString(commitNode, "comment", "");

				String commitName = CommitOperation.removeId(logUserName);
				Commit commit = new Commit(commitName, userName);
				commit.setSequenceNumber(sequence);
				commit.setCommitId(CommitOperation.extractId(logUserName));
				commit.setDateTime(dateTime);
				commit.setComment(comment);

				commitSet.addCommit(commit);
			}
		} catch (XmlException e) {
			throw new CommandException(ResponseError.BAD_XML_RESPONSE, this.getDescription(), showCommand, e);
		}

		return commitSet;

	}

	/**
	 * Merge the specified commit history into the cached copy of commit history for this device. The cached copy
	 * does not require any device query but it may not be fully synchronized with the device.
	 *
	 * <p>
	 * If a cached commit history has not yet been established, this call does nothing. One can be created by a
	 * subsequent device query.
	 *
	 * @param commitSet
	 *            the commit history to merge into the cached commits on the device.
	 */
	public void mergeCommitSet(CommitHistory commitSet) {
		// Clearing before the merge replaces the whole cache with this history rather than adding
		// to it.
		if (cachedCommitSet != null) {
			cachedCommitSet.clear();
			cachedCommitSet.merge(commitSet);
		}
	}

	/**
	 * Save the specified commitSet. At most the first 50 commits are saved.
	 *
	 * @param commitSet
	 *            {@link UserCommitSet} describing the commits to save.
	 * @param session the connection to the device; its user name must match the one of the commitSet.
	 * @param mon
	 *            Progress monitor
	 */
	public void saveCommitSet(UserCommitSet commitSet, JunosCliSession session, IProgressMonitor mon) {

		// A commit set with no user name is rejected like a mismatch.
		if (commitSet.getUserName() == null || !commitSet.getUserName().equals(session.getUserName())) {
			throw new IllegalStateException(
					String.format("saveCommitSet(): Mismatch in user name.  CommitSet = \"%s\", Connection = \"%s\"",
							commitSet.getUserName(), session.getUserName()));
		}

		// Only sets of 50 or more are copied; exactly 50 gives an equal copy. The first 50 in
		// getCommitList order are kept.
		if (commitSet.getCommits().size() >= 50) {
			// keep only the first commits allowed on the device
			UserCommitSet newCommits = new UserCommitSet(commitSet.getUserName());

			List<Commit> commitList = commitSet.getCommitList();
			for (int i = 0; i < 50; i++) {
				newCommits.addCommit(commitList.get(i));
			}

			// change the reference the commitSet
			commitSet = newCommits;
		}

		CommitFileWriteTask task = new CommitFileWriteTask(this, commitSet);

		RequestQueue pool = session.getRequestQueue();
		pool.execute(task, mon);
	}

	/**
	 * Visit each node of the specified config, or the config itself if it has no parts.
	 *
	 * <p>
	 * Any lines that fail are tracked and returned to the caller.
	 * @param config the document to visit.
	 *
	 * @param rs the connection to the device.
	 * @param mon progress monitor.
	 * @return a {@link CommandFailures},
	 *         which describes each failed command and the cause of failure.
	 */
	public CommandFailures visitConfig(ConfigNode config, DeviceConnection rs, IProgressMonitor mon) {

		// A config with no parts counts as one step, plus one more step for prepare.
		int steps = config.hasParts() ? config.getPartCount() : 1;
		SubMonitor sm = SubMonitor.convert(mon, steps + 1);
		((JunosCliSession)rs).ensureEditMode(sm.newChild(1));

		// Omitted lines are hidden only when the config is handled as a single whole.
		boolean hideOmitted = !config.hasParts();

		CommandFailures configFailures = new CommandFailures(CommandListFetcher.optionReplacements, hideOmitted);

		configFailures.setDeviceName(rs.getDeviceName());

		SetCommandHandler configureHandler = new SetCommandHandler(this, configFailures, rs, !config.hasParts(), sm);

		// The visit is stopped by a VisitException; the handler keeps the real error, and a
		// connection error is thrown before a configure error.
		try {
			if (config.hasParts())
				config.visit(ConfigNode.class, configureHandler, true);
			else
				configureHandler.handle(config);
		} catch (VisitException ignored) {
			// errors are kept by the handler and rethrown below
		}
		if (configureHandler.connectionError != null)
			throw configureHandler.connectionError;

		if (configureHandler.configureError != null)
			throw configureHandler.configureError;

		logger.debug("Part count={}, visit count={}", steps, configureHandler.callCount);
		return configFailures;
	}

}
