package com.ralletix.junos.core;

import com.ralletix.core.ArrayUtil;
import com.ralletix.core.CommandCandidate;
import com.ralletix.core.CommandContext;
import com.ralletix.core.CommandDefinition;
import com.ralletix.core.CommandDistillation;
import com.ralletix.core.HelpEntry;
import com.ralletix.core.HelpEntryComparator;
import com.ralletix.core.HelpProvider;
import com.ralletix.core.LogUtil;
import com.ralletix.core.OptionPattern;
import com.ralletix.core.PinnedCommands;
import com.ralletix.core.PrefixList;
import com.ralletix.core.Router;
import com.ralletix.core.TextUtil;
import com.ralletix.core.TraverserContext;
import com.ralletix.core.TreeNode;
import com.ralletix.core.TruncatedHelpEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JunosRouterHelpProvider implements HelpProvider {

  /** sorts the show commands */
  private final static Comparator<HelpEntry> commandComparator = new HelpEntryComparator();

  private final static Logger logger = LoggerFactory.getLogger(JunosRouterHelpProvider.class);
  /** the nested context is not searched for commands with these prefixes */
  private final static PrefixList ignorePrefixes = new PrefixList("junos-command-ignore-prefixes.txt",
          JunosRouterHelpProvider.class.getClassLoader());

  // set before calling provideHelp()
  private Router router;
  private String junosVersion;

  /** commands pinned to the results list */
  private final PinnedCommands pinnedCommands;

  // update in routine loadCommandTree()
  private JunosVersion cmdtree;

  private int collapseThreshold = 10;

  public JunosRouterHelpProvider(final Router router,
          final String junosVersion) {
    this(router, junosVersion, EditPathExtras.getEditPathExtras());
  }

  /**
   * Instantiates a new router help provider.
   *
   * @param router the router
   * @param junosVersion the Junos version
   * @param pinnedCommands the pinned commands
   */
  public JunosRouterHelpProvider(final Router router,
          final String junosVersion,
          final PinnedCommands pinnedCommands) {
    this.router = router;
    this.junosVersion = junosVersion;
    // The pinned commands are required up front, because provideHelp dereferences them whenever
    // the prefix is not empty.
    if (pinnedCommands == null) {
      throw new NullPointerException(getClass().getSimpleName() + ": missing pinnedCommands");
    }
    this.pinnedCommands = pinnedCommands;
  }

  /**
   * Gets the junos version.
   *
   * @return the junos version
   */
  public String getJunosVersion() {
    return junosVersion;
  }

  /**
   * Sets the junos version.
   *
   * @param junosVersion the new junos version
   */
  public void setJunosVersion(final String junosVersion) {
    this.junosVersion = junosVersion;
  }

  /**
   * Gets the router.
   *
   * @return the router
   */
  public Router getRouter() {
    return router;
  }

  /**
   * Sets the router.
   *
   * @param router the new router
   */
  public void setRouter(final Router router) {
    this.router = router;
  }

  /**
   * Gets the threshold where repeat command outputs are collapsed into a single summary
   *
   * @return the threshold
   */
  public int getCollapseThreshold() {
    return collapseThreshold;
  }

  /**
   * Sets the threshold where repeat command outputs are collapsed into a single summary
   *
   * @param collapseThreshold the new value for the threshold
   */
  public void setCollapseThreshold(final int collapseThreshold) {
    this.collapseThreshold = collapseThreshold;
  }

  private JunosVersion loadCommandTree() {
    // The tree is reloaded whenever it is missing or has no command list. Changing the version
    // alone does not clear a tree that has already been loaded.
    if (cmdtree == null || cmdtree.getCommandList() == null) {
      cmdtree = JunosDatabase.getInstance(null).getJunosVersion(getJunosVersion());
    }
    return cmdtree;
  }

  @Override
  public List<HelpEntry> provideHelp(final TraverserContext context,
          final TreeNode node,
          final String prefix) {
    List<HelpEntry> results = new ArrayList<HelpEntry>();

    if (TextUtil.isEmpty(getJunosVersion())) {
      throw new IllegalStateException("JunosRouterHelpProvider: Junos version not initialized");
    }
    // Without an initialized store or a command list, help is empty instead of failing. A missing
    // version, however, throws.
    if (!JunosDatabase.isInitialized() || loadCommandTree().getCommandList() == null) {
      return results;
    }

    TraverserContext exactContext = context;
    SchemaNode exactNode = (SchemaNode) node;
    String exactPrefix = prefix;
    boolean exactSpace = false;
    String[] inputOptions = null;
    Parameter optionsParent = null;

    // With an empty prefix the input is recovered from the context. If the last parameter is
    // unmatched or throws, the original context and a null node are used, and no show/help results
    // follow because the exact prefix stays empty.
    if (TextUtil.isEmpty(prefix)) {
      // retrieve the input to be matched by tracing back the traverser context
      assert node == null; // node is ignored
      // context is the last completely entered command component
      // the input being entered now is the next input in the context parameter stream
      try {
        Parameter arg;
        if ((arg = getContextParameter(context)) != null && arg.isMatched()) {
          exactContext = arg.getPreviousSibling();
          exactNode = arg.getSchemaPart();
          exactPrefix = arg.getLabel();
          exactSpace = arg.getInput().hasEnteredSeparatingSpace();
          optionsParent = arg.getParentParameter();
        }
      } catch (SchemaMismatchException e) {
        // ignore
      }
      inputOptions = new String[0];
    } else {
      // Pinned commands are matched against the raw prefix, or against no options at all when the
      // input came from the context.
      inputOptions = new String[] { prefix };
    }

    if (TextUtil.isNotEmpty(exactPrefix)) {
      List<CommandDefinition> allCandidates = new ArrayList<CommandDefinition>(
              loadCommandTree().getCommandList().getCommands());
      List<CommandCandidate> show = new ArrayList<CommandCandidate>(allCandidates.size());
      List<CommandCandidate> help = new ArrayList<CommandCandidate>(allCandidates.size());
      for (CommandDefinition candidate : allCandidates) {
        String commandName = candidate.getName();
        if (commandName.startsWith("show ")) {
          show.add(new CommandCandidate(candidate));
        } else if (HelpCommand.isHelpTopic(commandName)) {
          help.add(new CommandCandidate(candidate));
        }
      }
      // position 2: "show xxx" commands
      List<HelpEntry> showCommands = collectUniqueCommands(exactContext, exactNode,
              exactPrefix, exactSpace, optionsParent, show);
      // position 4: "help xxx" commands
      List<HelpEntry> helpCommands = collectUniqueCommands(exactContext, exactNode,
              exactPrefix, exactSpace, optionsParent, help);

      // sort the show commands
      Collections.sort(showCommands, commandComparator);

      // pinned commands matching the input options
      Collection<CommandDefinition> pinned = pinnedCommands.findCommands(context, inputOptions);
      List<HelpEntry> pinnedShow = new ArrayList<HelpEntry>(pinned.size());
      List<HelpEntry> pinnedHelp = new ArrayList<HelpEntry>(pinned.size());
      for (CommandDefinition cmd : pinned) {
        HelpEntry entry = null;
        CommandCandidate candidate;
        candidate = resolveOptions(cmd, context);
        if (HelpCommand.isHelpTopic(cmd.getName())) {
          entry = new HelpCommand(candidate, router, loadCommandTree().getVersion());
          pinnedHelp.add(entry);
        } else if (router != null || CommandDistillation.dummyRouter) {
          entry = new CommandOutputTask(candidate, router);
          pinnedShow.add(entry);
        }
        if (entry != null) {
          // system-generated
          entry.setSystemGenerated(true);
        }
      }

      // position 1: pinned show commands at the top
      results.addAll(pinnedShow);
      // position 2: "show ..." commands
      results.addAll(showCommands);
      // position 3: pinned help commands
      results.addAll(pinnedHelp);
      // position 4: "help ..." commands
      results.addAll(helpCommands);
    }

    return results;
  }

  /**
   * Builds a list of Operational Mode commands that match the prefix, without duplicates.
   * A duplicate is defined as
   *  - identical name
   *  - or command with additional components, e.g. "show" compared to "show configuration"
   *
   * @param exactContext the last completely entered command component
   * @param lastNode the node within the command tree that ends exactContext
   * @param exactPrefix the user input
   * @param exactSpace indicator whether the separating blank in (exactContext + " " + exactPrefix)
   *        had been actually entered
   * @param parentOptionParam the parameter nested within exactContext
   * @param candidates On input these are the potential candidates to be matched with the input
   * @return a representative set of matching commands
   */
  private List<HelpEntry> collectUniqueCommands(final TraverserContext exactContext,
          final SchemaNode lastNode,
          final String exactPrefix,
          final boolean exactSpace,
          final Parameter parentOptionParam,
          final List<CommandCandidate> candidates) {
    // get completions to user input
    List<HelpEntry> allResults = new ArrayList<HelpEntry>();
    appendHelpEntries(exactContext, lastNode, exactPrefix, exactSpace, parentOptionParam,
            candidates, null, false, allResults);
    // remove duplicates:
    SortedMap<String, HelpEntry> examined = new TreeMap<String, HelpEntry>();
    // Duplicates are removed in place while iterating, so the first entry for a name wins. Since a
    // longer command is only dropped when its shorter form was seen before it, the order produced
    // by appendHelpEntries decides which one survives.
    for (Iterator<HelpEntry> iter = allResults.iterator(); iter.hasNext();) {
      HelpEntry result = iter.next();
      String key = result.getCommandName();
      if (examined.containsKey(key)) {
        // skip duplicate
        iter.remove();
        continue;
      }
      // Every key in examined sorts before the current one or equals it, so the last key of the
      // head map is the closest shorter candidate. For example "show route" is kept and a later
      // "show route extensive" is dropped because it starts with "show route ". The dropped name
      // has to begin with the kept name followed by a space. That is why "show routes" is not
      // dropped after "show route".
      SortedMap<String, HelpEntry> shorter = examined.headMap(key);
      if (!shorter.isEmpty()) {
        String other = shorter.lastKey();
        if (key.startsWith(other + " ")) {
          // skip longer duplicate (starts the same)
          iter.remove();
          continue;
        }
      }
      examined.put(key, result);
    }
    return allResults;
  }


  /**
   * Append the list of completions to the user input
   *
   * @param exactContext the last completely entered command component
   * @param lastNode the node within the command tree that ends exactContext
   * @param exactPrefix the user input
   * @param exactSpace indicator whether the separating blank in (exactContext + " " + exactPrefix)
   *        had been actually entered
   * @param parentOptionParam the parameter nested within exactContext
   * @param candidates On input these are the potential candidates to be matched with the input
   * @param prevPrefix can be <code>null</code>. The prefix of the calling level
   * @param repeated indicates whether node has already been traversed
   * @param recursiveResults a container for the results
   */
  private void appendHelpEntries(final TraverserContext exactContext,
          final SchemaNode lastNode,
          final String exactPrefix,
          final boolean exactSpace,
          final Parameter parentOptionParam,
          final List<? extends CommandContext> candidates,
          final String prevPrefix,
          final boolean repeated,
          final Collection<HelpEntry> recursiveResults) {

    if (TextUtil.isEmpty(getJunosVersion())) {
      throw new IllegalStateException("JunosRouterHelpProvider: Junos version not initialized");
    }

    // node of the keyword parameter that ends the context, if any
    SchemaNode noKeywordRef = null;
    try {
      TraverserContext context = exactContext;
      Parameter param;
      // The keyword node is only taken from a non-root configuration part whose last parameter is
      // both matched and a keyword. A mismatch exception leaves it null.
      Parameter cparam = (context instanceof JunosConfigurationPart
              && !context.isRoot()
              && (param = ((JunosConfigurationPart) context).getEndParameter()).isMatched()
              && param.isKeyword()
              ? param : null);
      if (cparam != null) {
        noKeywordRef = cparam.getSchemaPart();
      }
    } catch (SchemaMismatchException e) {
      LogUtil.log(logger, e);
    }

    int maxRemainingHops = 0;
    List<CommandContext> matchingCandidates = new ArrayList<CommandContext>();
    for (CommandContext candidate : candidates) {
      candidate = lastNode.getCompletionContext(candidate, exactPrefix,
              noKeywordRef, exactSpace, parentOptionParam, repeated);
      if (candidate == null) {
        continue;
      }
      if (candidate.getRemainingHops() > maxRemainingHops) {
        maxRemainingHops = candidate.getRemainingHops();
      }
      matchingCandidates.add(candidate);
    }

    // merge repeat commands with the same leading keyword components into one completion
    String[] inputOptions = { CommandListFetcher.optionReplacements.replace(exactPrefix) };
    String[] matchOptions = inputOptions;
    Parameter contextParam = null;
    SchemaNode contextParent = null;
    boolean contextSpace = false;
    try {
      if ((contextParam = getContextParameter(exactContext)) != null) {
        contextParent = contextParam.getSchemaPart();
        contextSpace = contextParam.getInput().hasEnteredSeparatingSpace();
      }
      // completion of explicit "<keyword>" is a sequence of options
      if (SchemaKeywords.explicitKeyword.equals(exactPrefix)) {
        contextParam = null;
        matchOptions = JunosConstants.groupKeywords;
      }
      if (contextParam != null
              && contextParam.getTopLevel().getSchemaPart() != null
              && contextParam.getTopLevel().getSchemaPart().isIdentifier()) {
        // top level keyword is a label
        contextParam = null;
      }
    } catch (SchemaMismatchException e) {
      LogUtil.log(logger, e);
    }
    // Command paths listed in the ignore-prefix resource are never searched as nested contexts.
    if (contextParam != null
            && ignorePrefixes.matches(contextParam.getCommandPath())) {
      contextParam = null;
    }
    if (contextParam != null) {
      // get completions for the nested context.
      if (!matchingCandidates.isEmpty()) {
        appendHelpEntries(contextParam.getPreviousSibling(), contextParent, contextParam.getLabel(),
                contextSpace, null, matchingCandidates, exactPrefix, repeated, recursiveResults);
      }
      // don't show command-only commands if at least one keyword/alternative context matched
      if (!recursiveResults.isEmpty()) {
        return;
      }
      boolean repeatNested = repeated;
      // The repeat flag is only set at the outermost call (prevPrefix is null), so a repeatable
      // node is traversed again at most once instead of recursing without bound.
      if (prevPrefix == null && lastNode.isRepeatable()) {
        // level: 0 match exactPrefix and repeat once
        repeatNested = true;
      }
      appendHelpEntries(contextParam.getPreviousSibling(), contextParent, contextParam.getLabel(),
              contextSpace, null, candidates, prevPrefix, repeatNested, recursiveResults);
    }
    // This fallback only runs when no nested context produced results. A nested match therefore
    // always hides the plain show/help candidates of the outer level.
    if (recursiveResults.isEmpty() && !matchingCandidates.isEmpty()) {
      // at least one candidate did not match the current context but the input matched
      String[] helpTopicWords = ArrayUtil.insert(matchOptions, 0,
              new String[] { "help", "(topic|reference)" });
      OptionPattern helpTopicCommands = new OptionPattern(helpTopicWords);
      String[] showWords = ArrayUtil.insert(matchOptions, 0, new String[] { "show" });
      OptionPattern showCommands = new OptionPattern(showWords);
      // scan for repeat commands
      OptionPattern repeatCommands = (prevPrefix != null && maxRemainingHops < 2
              ? showCommands : new OptionPattern(new String[] { "show" }));
      // group repeat commands
      Map<String, List<HelpEntry>> showGroups = new LinkedHashMap<String, List<HelpEntry>>(2);
      // ensure that truncation indicator on full repeat commands has precedence
      Map<String, HelpEntry> showTop = new HashMap<String, HelpEntry>(2);
      OptionPattern showMatcher = null;
      for (CommandContext actualCandidate : matchingCandidates) {
        HelpEntry entry = null;
        if (actualCandidate.hasUncompletableTail()) {
          // uncompletable tail
          continue;
        }
        String[] ops = actualCandidate.getExpansion().getWords();
        if (helpTopicCommands.matches(ops) && ops.length >= 4) {
          showMatcher = helpTopicCommands;
          entry = new HelpCommand(actualCandidate, router, loadCommandTree().getVersion());
        } else if ((router != null || CommandDistillation.dummyRouter)
                && actualCandidate.getRemainingHops() == maxRemainingHops
                && repeatCommands.matches(ops)) {
          showMatcher = showCommands;
          CommandOutputTask shell = new CommandOutputTask(actualCandidate, router);
          entry = shell;
          if (!actualCandidate.isComplete()) {
            entry = new TruncatedHelpEntry(shell, "...", false);
          }
        }
        if (entry != null) {
          recursiveResults.add(entry);
          // Grouping only happens at the top level. The group key is the first
          // showMatcher.length() words, so commands that share that leading text end up in one
          // bucket.
          if (prevPrefix == null && showMatcher.matches(ops)) {
            // group similar commands
            List<String> grs = Arrays.asList(ops).subList(0, showMatcher.length());
            String group = TextUtil.join(grs, " ");
            List<HelpEntry> ml = showGroups.get(group);
            if (ml == null) {
              ml = new ArrayList<HelpEntry>();
              showGroups.put(group, ml);
            }
            ml.add(entry);
            // An entry whose words are exactly the group key represents the whole group. It is
            // kept as the summary when the group collapses, so its own truncation state wins over
            // a synthesized one.
            if (ops.length == showMatcher.length()) {
              // a truncation indicator has precedence
              showTop.put(group, entry);
            }
          }
        }
      }
      for (Map.Entry<String, List<HelpEntry>> duplicates : showGroups.entrySet()) {
        // Groups are collapsed only when a router is present and the group holds more entries than
        // the threshold. With the default of 10, 11 similar commands become one truncated entry,
        // while 10 stay listed individually.
        if (router != null && duplicates.getValue().size() > getCollapseThreshold()) {
          // The first entry of the group decides the no-repeat flag for the synthesized summary.
          boolean norepeat = duplicates.getValue().get(0).isNoRepeat();
          recursiveResults.removeAll(duplicates.getValue());
          HelpEntry cmd = showTop.get(duplicates.getKey());
          if (cmd == null) {
            CommandOutputTask shell = new CommandOutputTask(duplicates.getKey(), router);
            recursiveResults.add(new TruncatedHelpEntry(shell, "...", norepeat));
          } else {
            recursiveResults.add(cmd);
          }
        }
      }
    }
  }

  private static CommandCandidate resolveOptions(final CommandDefinition candidate,
          final TraverserContext exactContext) {
    // The options are copied before any resolved values are written back. Each option is resolved
    // against the options that precede it. For example, the third option is resolved against the
    // first two joined together. An empty resolution keeps the original option.
    String[] opts = Arrays.copyOf(candidate.getOptions(), candidate.getOptions().length);
    for (int i = 0; i < opts.length; ++i) {
      String resolved = exactContext.resolveOption(TextUtil.joinOptions(Arrays.copyOf(opts, i)), opts[i]);
      if (TextUtil.isNotEmpty(resolved)) {
        opts[i] = resolved;
      }
    }
    return new CommandCandidate(candidate, opts);
  }

  private static Parameter getContextParameter(TraverserContext context) {
    // Abstract nodes and the root never supply a context parameter.
    if (context instanceof JunosConfigurationPart && !context.isRoot()
            && !(context instanceof AbstractNode)) {
      return ((JunosConfigurationPart) context).getEndParameter();
    }
    return null;
  }

}
