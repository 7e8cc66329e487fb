/* Stand-in for the value-pack library's SignatureTags (com.hp.uca.expert.vp.common.core): the object registered for
 * a signature filter, whose annotations declare the tags of signature filters. */
package com.hp.uca.expert.vp.common.core;

import com.hp.uca.expert.annotations.ParamTag;
import com.hp.uca.expert.annotations.ParamTags;

/**
 * Tags of the signature filters (see {@link com.hp.uca.expert.vp.common.interfaces.SignatureChecker}).
 */
@ParamTags({
		@ParamTag(category = "Signature",
				name = "ComputeSourceUniqueIdMapper",
				stringType = ParamTag.StringType.Mapper,
				description = "It specifies the mapper computing the topology unique id of the signed event's source")
})
public final class SignatureTags {

	private static final SignatureTags INSTANCE = new SignatureTags();

	private SignatureTags() {
	}

	/** @return the single instance */
	public static SignatureTags instance() {
		return INSTANCE;
	}
}
