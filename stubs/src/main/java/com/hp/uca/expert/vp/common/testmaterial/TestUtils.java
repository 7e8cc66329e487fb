/* Stand-in for the value-pack library's TestUtils (com.hp.uca.expert.vp.common.testmaterial): base of the
 * pack's deprecated test helpers; the pack calls none of its members. */
package com.hp.uca.expert.vp.common.testmaterial;

/**
 * Base class of the value packs' test helpers.
 */
public class TestUtils {
}
