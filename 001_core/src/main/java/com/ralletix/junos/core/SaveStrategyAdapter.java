/*
 * Converts a SaveStrategy to its registered id string for XML binding and back; a null strategy
 * and an empty id both map to null.
 */
package com.ralletix.junos.core;

import com.ralletix.core.TextUtil;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class SaveStrategyAdapter extends XmlAdapter<String, SaveStrategy> {

	@Override
	public String marshal(SaveStrategy ss) throws Exception {
		String id = null;
		if (ss != null) {
			id = ss.getId();
		}
		return id;
	}

	@Override
	public SaveStrategy unmarshal(String id) throws Exception {
		SaveStrategy ss = null;
		if (!TextUtil.isEmpty(id)) {
			// An id that no strategy was registered under makes byId throw an
			// IllegalArgumentException listing the valid ids.
			ss = SaveStrategy.byId(id);
		}
		return ss;
	}

}
