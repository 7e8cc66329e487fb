/* Stand-in for the UCA Expert engine's BasicProblemInterface (com.hp.uca.expert.problem): the engine-side type of
   a value pack's problem object. */
package com.hp.uca.expert.problem;

/**
 * Marker of a problem object held by a {@link BasicProblem}; value packs extend it with their own API.
 */
public interface BasicProblemInterface {
}
