package com.ralletix.junos.core;

import com.ralletix.core.TextMatcher;
import com.ralletix.core.TextUtils;

import java.util.regex.Pattern;

/**
 * Match text against a pattern, to which literal text may be appended.
 */
public class PatternMatcher
	implements TextMatcher
{
	private Pattern pattern;

	public PatternMatcher(
			final Pattern pattern)
	{
		if (pattern == null)
		{
			throw new NullPointerException(
					getClass().getSimpleName() + ": missing pattern");
		}
		
		this.pattern = pattern;
	}

	@Override
	public boolean matches(
			final CharSequence text)
	{
		CharSequence cleanedText;
		// If cleaning removes all of non-empty text, line endings are normalised first and the
		// text cleaned again.
		if ((cleanedText = TextUtils.cleanText(text)).length() == 0 && text.length() > 0)
		{
			cleanedText = TextUtils.cleanText(TextUtils.normalizeLineEndings(text.toString()));
		}
		
		return pattern.matcher(TextUtils.stripControlCharacters(cleanedText)).matches();
	}

	/**
	 * Append the given text as a literal to the match.
	 */
	public void appendLiteral(
			final String text)
	{
		// Quoting keeps regex metacharacters in the text literal; each call replaces the pattern.
		pattern = Pattern.compile(pattern.pattern() + Pattern.quote(text));
	}
}
