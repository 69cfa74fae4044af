package com.ralletix.junos.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public interface JunosConstants {
    static final String NEWLINE = "\n";

    static final String LOGIN_PROMPT = "login: ?";
    static final String PASSWORD_PROMPT = "Password: ?";
    static final String PASSWORD_PROMPT_PATTERN = ".*[pP]assword: ?";

    // Operational mode
    static final String OPERATIONAL_PROMPT_PATTERN = "(.*)> ";

    // Configuration mode
    static final String CONFIG_PROMPT_PATTERN = "(.*)# ";
    static final String PROMPT_END_PATTERN = "[>#] ";

    // Shell mode
    static final String SHELL_PROMPT_PATTERN = ".*% ";

    // Operational or shell prompt
    static final String PROMPT_PATTERN = "((.*)> )|(" + SHELL_PROMPT_PATTERN + ")";
    static final String LOGIN_OR_PROMPT_PATTERN = "(" + LOGIN_PROMPT + ")|(" + PROMPT_PATTERN + ")";

    // Echoed command line, possibly rewritten after a carriage return
    static final String ECHO_LINE_PATTERN = "([^\\n]* )(?:\\r[^\\n]*\\1[ \\x08]*)?";
    static final int ECHO_GROUP = 1;

    // Error line following the echoed line
    static final String ERROR_RESPONSE_PATTERN = "[^\\n]*\\r?\\nerror: .*";

    // Show configuration.
    static final String SHOW_CONFIGURATION_COMMAND = "show configuration";
    static final String EDIT_PATH_PATTERN = "(?:\\{[^}]*\\})?\\[edit ?(.*)\\]";
    static final String USER_HOST_PROMPT_PATTERN = "(.*)@(.*)> ";
    static final int FIRST_GROUP = 1;
    static final int SECOND_GROUP = 2;

    // Version
    static final String VERSION_PATTERN = "--- JUNOS ([^ ]*)";
    static final int VERSION_GROUP = 1;

    // Comment line at the start of the output
    static final String ROOT_PROMPT_COMMENT_PATTERN = "^# (.*)\\r?\\n";
    static final int ROOT_GROUP = 1;

    // Commit result: three captured lines around the BEL characters.
    static final String COMMIT_RESULT_PATTERN = "\\r +\\r\\r\\n(.+?) *\\x07\\x07\\r\\r\\n(.+?) *\\r\\r\\n *\\r\\r\\n(.+?) *\\r\\r\\n(?: *\\r\\r\\n)?";
    static final int COMMIT_GROUP_1 = 1;
    static final int COMMIT_GROUP_2 = 2;
    static final int COMMIT_GROUP_3 = 3;

    // Two captured lines after the BEL characters, followed by EOF.
    static final String COMMIT_EOF_PATTERN = "\\r\\r\\n\\x07\\x07\\x07(.+?) *\\r\\r\\n(.+?) *\\r\\r\\nEOF\\r\\r\\n";
    static final int EOF_GROUP_1 = 1;
    static final int EOF_GROUP_2 = 2;

    // Message framed by BEL and "***", skipping blank lines.
    // 1st is the framed message, 2nd the following line.
    static final String SHELL_MESSAGE_PATTERN = " *\\r+\\n\\x07\\*\\*\\* (.+) \\*\\*\\*\\x07 *\\r+\\n(?: *\\r+\\n)*(.+?) *\\r+\\n(?: *\\r+\\n){2,}";
    static final int SHELL_GROUP_1 = 1;
    static final int SHELL_GROUP_2 = 2;

    // CLI session setup
    static final List<String> INIT_COMMANDS = Collections.unmodifiableList(
            Arrays.asList("set cli terminal ansi", "set cli screen-length 0", "set cli screen-width 1024"));

    static final String CTRL_D = "\u0004";
    static final String CTRL_X = "\u0018";
    static final String QUESTION = "?";
    static final String SPACE = " ";
    static final String PIPE = "|";
    static final String SHOW = "show";
    static final String HELP = "help";
    static final String TOP = "top";
    static final String RUN = "run";
    static final String EDIT = "edit";
    static final String CONFIGURE = "configure";
    static final String CONFIGURE_EXCLUSIVE = CONFIGURE + SPACE + "exclusive";
    static final String CONFIGURE_PRIVATE = CONFIGURE + SPACE + "private";
    static final String START_SHELL = "start shell";
    static final String CLI = "cli";
    static final String COUNT = SPACE + PIPE + SPACE + "count";
    static final String PIPE_DISPLAY_XML = SPACE + PIPE + SPACE + "display xml";
    static final String SET = "set";
    static final String DELETE = "delete";
    static final String RENAME = "rename";
    static final String TO = "to";
    static final String INSERT = "insert";
    static final String BEFORE = "before";
    static final String ACTIVATE = "activate";
    static final String DEACTIVATE = "deactivate";
    static final String ANNOTATE = "annotate";
    static final String PROTECT = "protect";
    static final String UNPROTECT = "unprotect";
    static final String LOAD_OVERRIDE_TERMINAL = "load override terminal";
    static final String CTRL_D_NEWLINE = NEWLINE + CTRL_D;
    static final String CAT_FORMAT = "cat > %s";
    static final String EMPTY_OR_PROMPT_PATTERN = "^$|%s";
    static final String OPTIONAL_CTRL_D_PATTERN = "(\\^D\\x08\\x08)?%s";
    static final String FILE_SHOW_FORMAT = "file show %s";
    static final String FILE_LIST_FORMAT = "file list %s";
    static final String MKDIR_FORMAT = "mkdir %s";

    // Commit
    static final String SHOW_SYSTEM_COMMIT = "show system commit";
    static final String USER_COMMIT_FILE = "~/ralletix/commit.xml";
    static final String USER_COMMIT_FILE_GLOB = "/var/home/*/ralletix/commit.xml";
    static final String ROOT_COMMIT_FILE = "/root/ralletix/commit.xml";
    static final String SHOW_ROLLBACK_FORMAT = "show system rollback %s";

    // Version, and more info
    static final String SHOW_VERSION = "show version";
    static final String SHOW_VERSION_HAIKU = "show version and haiku";
    static final String ROUTER_ID_COMMAND = "show configuration routing-options router-id";
    static final String ROUTE_SUMMARY_COMMAND = "show route summary";

    // Help listing of all commands
    static final String HELP_APROPOS = "help apropos .";

    // XML mode
    static final String RPC_CLOSE_PATTERN = " *</rpc>";
    static final String JUNOSCRIPT = "junoscript";
    static final String SESSION_START_PATTERN = "<!-- session start at .+ -->";
    static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"us-ascii\"?>\r\n<junoscript version=\"1.0\">";
    static final String USER_CLASS_PATTERN = "<!-- user .+, class .+ -->";
    static final String RPC_REPLY_OPEN_PATTERN = "<rpc-reply.*>\r?\n";
    static final String RPC_REPLY_CLOSE = "</rpc-reply>";
    static final String RPC_REPLY_CLOSE_PATTERN = " *" + Pattern.quote(RPC_REPLY_CLOSE);
    static final String END_SESSION_RPC = "<rpc><request-end-session/></rpc>";
    static final String XML_SCHEMA_RPC = "<rpc>\r\n"
            + "   <get-xnm-information> \r\n" + "      <type>xml-schema</type> \r\n"
            + "      <namespace>junos-configuration</namespace> \r\n" + "   </get-xnm-information>\r\n"
            + "</rpc>";

    // Errors
    static final String LINE_START = "^";
    static final String ERROR_LINE_PATTERN = "^error: .*";
    static final String SYNTAX_ERROR_PATTERN = "^((?:syntax error|unknown command)(?:\\.|(?:, .*)))$";
    // The type of an error the router reports: the words its message starts with, e.g. "Missing
    // mandatory statement" of "Missing mandatory statement: 'unit'"; it names the help topic of
    // the message.
    static final String ERROR_TYPE_PATTERN = "^\\s*(?:error:\\s*)?([A-Za-z][A-Za-z-]*(?: [A-Za-z][A-Za-z-]*)*)";
    static final com.ralletix.core.PatternExtractor ERROR_TYPE_RULE = new com.ralletix.core.PatternExtractor(
            Pattern.compile(ERROR_TYPE_PATTERN));

    // Commands in configuration mode
    static final String ROLLBACK = "rollback";
    static final String COMMIT_CHECK = "commit check";
    static final String COMMIT = "commit";
    static final String SYNCHRONIZE = "synchronize";
    static final String CONFIRMED = "confirmed";
    static final String COMMENT = "comment";
    static final String RALLETIX_ID_MARKER = "@ralletix-id";
    static final String QUIT_CONFIGURATION_MODE = "quit configuration-mode";

    static final String EXIT = "exit";

    // Help.
    static final String JUNOS = "junos";
    static final com.ralletix.core.HelpableMessages HELPABLE_MESSAGES = new com.ralletix.core.HelpableMessages(
            "junos-helpable-messages.properties", JunosConstants.class.getClassLoader());

    // Shared file names and command prefixes for Junos support
    public static final String commandListFile = "command-list.txt";

    public static final String commandListTempFile = "command-list.tmp";

    public static final String editPathExtrasFile = "junos-edit-path-extras.xml";

    public static final String suppliedEditPathExtrasFile = "junos-supplied-edit-path-extras.xml";

    /**
     * The prefixes end in a space so that an argument can be appended directly.
     */
    public static final String showPrefix = "show ";

    public static final String helpTopicPrefix = "help topic ";

    public static final String helpReferencePrefix = "help reference ";

    public static final String[] groupKeywords =
    { "groups", "apply-groups" };
}
