/* Stand-in for the value-pack library's TagsHolder (com.hp.uca.expert.vp.common.interfaces): marker of an
 * object whose tags are configured (policy tags, filter params, @ParamTag defaults). */
package com.hp.uca.expert.vp.common.interfaces;

/**
 * Marker of an object holding configured tags.
 */
public interface TagsHolder {
}
