/*
 * Makes LiveData's protected setValue and postValue public so that holders can push values
 * directly.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class ValueLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
