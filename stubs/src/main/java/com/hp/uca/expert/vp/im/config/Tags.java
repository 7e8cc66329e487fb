/* Stand-in for the value-pack configuration Tags (com.hp.uca.expert.vp.im.config): the list
   <tags><tag .../>...</tags>. */
package com.hp.uca.expert.vp.im.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of {@link TagItem}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Tags", propOrder = { "tag" })
public class Tags {

	@XmlElement(name = "tag")
	protected List<TagItem> tag;

	/**
	 * @return the live list (created when absent); add items to it directly
	 */
	public List<TagItem> getTag() {
		if (tag == null) {
			tag = new ArrayList<TagItem>();
		}
		return tag;
	}
}
