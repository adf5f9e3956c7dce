package it.gmariotti.cardslib.library.prototypes;

/**
 * Stand-in for cardslib's list row, written from its callers.
 */
public class g {
	public final a_2 card;

	public g(a_2 card) {
		this.card = card;
	}
}
