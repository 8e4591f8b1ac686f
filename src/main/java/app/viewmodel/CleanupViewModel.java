/*
 * A view model holding a list of closeables; when the view model is cleared, onCleared checks that
 * list and resets its size to zero. DEFAULT_FACTORY is one shared factory built with argument 1.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import containers.ObjectList;

public class CleanupViewModel extends ViewModel {
    public static final CleanupViewModelFactory DEFAULT_FACTORY = new CleanupViewModelFactory(1);
    public final ObjectList closeables = new ObjectList();

    @Override
    public final void onCleared() {
        ObjectList list = this.closeables;
        int size = list.size;
        if (size > 0) {
            list.items[0].getClass();
            throw new ClassCastException();
        }
        Object[] items = list.items;
        for (int index = 0; index < size; index++) {
            items[index] = null;
        }
        // Setting size to zero empties the list without replacing its backing array.
        list.size = 0;
    }
}
