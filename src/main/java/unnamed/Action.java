/*
 * Abstract step bounded by fixed start and end values, applied to a SupportSQLiteDatabase by
 * subclasses.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class Action {
	public final int start;
	public final int end;

	public Action(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public abstract void apply(SupportSQLiteDatabase act);

}
