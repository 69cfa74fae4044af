package com.ralletix.junos.core;

import com.ralletix.core.ResultMessage;
import com.ralletix.core.TextUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Describes the various mechanisms for saving a configuration back to the JUNOS device.
 *
 * SaveStrategy functions are responsible for generating the save text and sending it to the configuration manager of
 * the router.
 *
 */
@XmlJavaTypeAdapter(SaveStrategyAdapter.class)
abstract public class SaveStrategy implements Operation {
	protected static final ResultMessage[] noOperations = new ResultMessage[0];

	/**
	 * A linked map keeps the registration order, so the key list in error messages and
	 * getStrategies follow the order used below.
	 */
	private static final Map<String, SaveStrategy> strategiesById;

	static {
		LinkedHashMap<String, SaveStrategy> strategies = new LinkedHashMap<String, SaveStrategy>();

		register(strategies, new SetAndDeleteStrategy());
		register(strategies, new LoadOverride());

		strategiesById = Collections.unmodifiableMap(strategies);
	}

	abstract public String getId();
	abstract public String getText();

	@Override
	public ConfigDocument getDocument() {
		return null;
	}

	/**
	 * Looks up a name in the given text and, if one is found, returns it in lower case under the package
	 * {@code "com.ralletix.junos.ui."}.
	 *
	 * @param className
	 *            the text to look up.
	 */
	static String uiClassName(String className) {

		// The argument is replaced by what the rule extracts; when nothing is found, that
		// extracted value is returned unchanged.
		if (TextUtil.isNotEmpty(className = JunosConstants.ERROR_TYPE_RULE.extract(className))) {
            className = new StringBuilder("com.ralletix.junos.ui.").append(className.toLowerCase()).toString();
		}
		return className;
	}

	private static void register(Map<String, SaveStrategy> registry, SaveStrategy strategy) {
		// Strategies are keyed by getId; a second strategy with the same id replaces the first.
		registry.put(strategy.getId(), strategy);
	}

	/**
	 * Returns the {@link SaveStrategy} with the given ID, throwing an exception if none was found.
	 *
	 * @param id
	 *            The key of the registered save strategy to find.
	 *
	 * @return the registered save strategy with the given id.
	 */
	static public SaveStrategy byId(String id) {
	    SaveStrategy strategy = strategiesById.get(id);
		if (strategy == null) {
		    // The error lists the valid ids to help correct bad stored values.
		    throw new IllegalArgumentException(new StringBuilder("SaveStrategy id \"").append(id)
		            .append("\" not valid.  Valid values: ").append(strategiesById.keySet()).toString());
		}
		return strategy;
	}

	/**
	 * Returns the set of available save strategies.
	 *
	 * @return Cannot be modified.
	 */
	static public Map<String, SaveStrategy> getStrategies() {
		return strategiesById;
	}
}
