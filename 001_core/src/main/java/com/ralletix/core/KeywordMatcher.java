package com.ralletix.core;

/**
 * Matches the labels of a part against keywords of a command or edit path; the keywords are
 * matched as labels are.
 */
public class KeywordMatcher extends LabelMatcher {
}
