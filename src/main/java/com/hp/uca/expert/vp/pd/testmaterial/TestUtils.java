/*
 * Makes the common TestUtils class available in this package without adding members.
 */
package com.hp.uca.expert.vp.pd.testmaterial;

/**
 * Final, so code must subclass the common class instead.
 */
@Deprecated
public final class TestUtils extends com.hp.uca.expert.vp.common.testmaterial.TestUtils  {

	
}
