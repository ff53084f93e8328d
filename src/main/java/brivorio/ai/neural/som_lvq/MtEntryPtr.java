/*
 * Lets several readers walk the same MtEntries independently; MtEntries.rewind resets it and
 * nextEntry advances it.
 */
package brivorio.ai.neural.som_lvq;

/**
 * Reading position in an MtEntries: the entry last returned and how many were returned.
 */
public class MtEntryPtr {

	public MtEntry current;
	public int index;
}
