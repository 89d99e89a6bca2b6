package fi.elrinix.card;

/**
 * Interface between Card Block and Unblock fragment controller and its View
 * (Card Block and Unblock screen)
 *
 */
public interface CardBlockUnblockIF {

	/**
	 * Blocks Card
	 */
	void blockCard();

	/**
	 * Unblocks Card
	 */
	void unblockCard();

	/**
	 * Closes Card
	 */
	void closeCard();

}
