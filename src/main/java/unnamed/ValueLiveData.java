package unnamed;

import androidx.lifecycle.LiveData;

/**
 * Forwards a and b unchanged to LiveData and adds no behaviour of its own.
 */
public class ValueLiveData<T> extends LiveData<T> {
    @Override
    public void a(T value) {
        super.a(value);
    }

    @Override
    public void b(T value) {
        super.b(value);
    }
}
