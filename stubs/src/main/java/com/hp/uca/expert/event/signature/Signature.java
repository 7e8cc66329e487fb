/* Stand-in for the UCA Expert engine's Signature (com.hp.uca.expert.event.signature): the mark a signature filter
 * leaves on an event; it carries no data here. */
package com.hp.uca.expert.event.signature;

/**
 * Signature of an event.
 */
public class Signature {
}
