/*
 * Abstract pager adapter base holding an observer field and an observable for data-set changes,
 * with subclasses supplying startUpdate and getCount.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {

	public DataSetObserver observer;
	public final DataSetObservable observable = new DataSetObservable();


	public abstract void startUpdate(ViewGroup container);

	public abstract int getCount();
}
