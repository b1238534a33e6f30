package niska.sdk.internal;

import app.db.coroutines.q_2;

/**
 * @exclude
 */
abstract public class ScanCountDatabase extends q_2 {
	/**
	 * The implementation creates one DAO lazily and returns it for every call on the same database
	 * instance.
	 */
	abstract public ScanCountDao scanCountDao();
}
